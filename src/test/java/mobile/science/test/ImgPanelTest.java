/*
 * Robolectric tests of ImgPanel against a local HTTP search stub that serves
 * stubs/imagesearch/images and is started once for the whole class. Device.searchStub sets the
 * system property that makes ImgPanel search there. ImgPanel fetches on its own thread and posts
 * results to the main looper, so settle repeatedly sleeps and runs the main looper until the
 * progress dialog closes. The tests cover thumbnails, paging by eight, few results, being offline,
 * a failed search, the fetch thread ending, and the menu and back key.
 */
package mobile.science.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.sun.net.httpserver.HttpServer;
import java.util.Set;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** ImgPanel against the stand-in search service of stubs/, on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ImgPanelTest {
    /**
     * The eight thumbnail views in page order; a page holds eight results, so paging moves start
     * by eight.
     */
    private static final int[] THUMBNAILS = {R.id.ImageView01, R.id.ImageView02, R.id.ImageView03, R.id.ImageView04,
        R.id.ImageView05, R.id.ImageView06, R.id.ImageView07, R.id.ImageView08};
    /**
     * The web search address expected when results run out; the term is appended as typed.
     */
    private static final String WEB_SEARCH = "http://m.search.naver.com/search.naver?where=m_image&sm=mtb_jum&query=";
    private static HttpServer stub;
    private static String images;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = Device.searchStub();
        // Base address of the full images, built from the port the system assigned, since
        // searchStub asks for port 0.
        images = "http://127.0.0.1:" + stub.getAddress().getPort() + "/images/";
    }

    @AfterClass
    public static void stopStub() {
        // Stops the stub at once, with no grace delay.
        stub.stop(0);
    }

    @Before
    public void setUp() {
        Device.phone();
    }

    /** Lets the panel's fetch thread and its main handler run until the progress dialog closes. */
    private static void settle(ImgPanel panel) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, each also running what the fetch thread
        // posted.
        for (int i = 0; i < 200 && panel.dialog.isShowing(); i++) {
            Thread.sleep(25);
            Device.idle();
        }
        assertFalse("the fetch ends", panel.dialog.isShowing());
    }

    /** The fetch thread shows its toasts itself, after it has closed the dialog. */
    private static void awaitToast(String text) throws InterruptedException {
        // No idle here, because the fetch thread posts the toast itself; the loop only waits.
        for (int i = 0; i < 200 && !text.equals(Device.toast()); i++) {
            Thread.sleep(25);
        }
        assertEquals(text, Device.toast());
    }

    private static ImgPanel search(String term) throws InterruptedException {
        ImgPanel panel = Device.open(ImgPanel.class, term);
        settle(panel);
        return panel;
    }

    private static void page(ImgPanel panel, int button) throws InterruptedException {
        Device.tap(panel, button);
        settle(panel);
    }

    @Test
    public void eightThumbnailsShowAndATapOpensItsFullImage() throws Exception {
        ImgPanel panel = search("Space");
        for (int id : THUMBNAILS) {
            Bitmap shown = ((BitmapDrawable) ((ImageView) panel.findViewById(id)).getDrawable()).getBitmap();
            // 48 being half the width means the stub's images are 96 pixels wide.
            assertEquals("a thumbnail is half the image", 48, shown.getWidth());
        }
        Device.tap(panel, R.id.ImageView01);
        Device.assertStarted(web.class, images + "space-01.png");
        Device.tap(panel, R.id.ImageView08);
        Device.assertStarted(web.class, images + "space-08.png");
    }

    @Test
    public void nextAndPreviousPageByEightAndNextAtTheLastPageOpensTheWebSearch() throws Exception {
        ImgPanel panel = search("Space");
        // ImageBttn02 is next and ImageBttn01 is previous; one next moves start from 0 to 8, so
        // the first thumbnail is result 9.
        page(panel, R.id.ImageBttn02);
        Device.tap(panel, R.id.ImageView01);
        Device.assertStarted(web.class, images + "space-09.png");
        page(panel, R.id.ImageBttn01);
        Device.tap(panel, R.id.ImageView01);
        Device.assertStarted(web.class, images + "space-01.png");
        page(panel, R.id.ImageBttn01);
        // Previous on the first page keeps start at 0 instead of going negative.
        assertEquals("previous stays on the first page", 0, panel.start);

        // Seven rounds, start going 8, 16, …, 56; on the page at 56 the thumbnails are results 57
        // to 64, so the eighth is space-64.
        for (int start = 8; start <= 56; start += 8) {
            page(panel, R.id.ImageBttn02);
        }
        Device.tap(panel, R.id.ImageView08);
        Device.assertStarted(web.class, images + "space-64.png");
        ImageButton next = (ImageButton) panel.findViewById(R.id.ImageBttn02);
        // On the last page the next button shows the goog art, and tapping it opens the web search
        // instead of another page.
        assertEquals(R.drawable.goog, shadowOf(next.getDrawable()).getCreatedFromResId());
        Device.tap(panel, R.id.ImageBttn02);
        Device.assertStarted(web.class, WEB_SEARCH + "Space");
    }

    @Test
    public void fewerThanEightResultsOpenTheWebSearchWithAToast() throws Exception {
        ImgPanel panel = search("Geology");
        // Geology has fewer than eight results in the stub, so the panel goes straight to the web
        // search and closes.
        Device.assertStarted(web.class, WEB_SEARCH + "Geology");
        awaitToast("No results to be displayed; further results will be shown on the web.");
        assertTrue(panel.isFinishing());
    }

    @Test
    public void offlineSearchAndTapToast() throws Exception {
        ImgPanel panel = search("Space");
        // Going offline after the results have loaded makes a thumbnail tap toast and start
        // nothing.
        Device.online(false);
        Device.tap(panel, R.id.ImageView01);
        assertEquals("Please check Internet connection.", Device.toast());
        assertEquals(null, Device.started());

        // Opened offline, the fetch toasts and no thumbnail gets a drawable.
        ImgPanel offline = Device.open(ImgPanel.class, "Space");
        awaitToast("Please check Internet connection.");
        Device.idle();
        assertEquals(null, ((ImageView) offline.findViewById(R.id.ImageView01)).getDrawable());
    }

    @Test
    public void aFailedSearchClosesThePanelAndATapBeforeItOpensNothing() throws Exception {
        // The address is saved and restored in finally so the tests that follow still reach the
        // stub.
        String search = System.getProperty("mobile.science.test.imageSearchUrl");
        System.setProperty("mobile.science.test.imageSearchUrl", "http://127.0.0.1:" + stub.getAddress().getPort() + "/missing");
        try {
            ImgPanel panel = Device.open(ImgPanel.class, "Space");
            // The tap comes before any result has arrived, so no full image exists yet and nothing
            // may start.
            Device.tap(panel, R.id.ImageView01);
            assertEquals(null, Device.started());
            for (int i = 0; i < 200 && !panel.isFinishing(); i++) {
                Thread.sleep(25);
                Device.idle();
            }
            assertTrue(panel.isFinishing());
            assertFalse(panel.dialog.isShowing());
            assertEquals("Please try again.", Device.toast());
        } finally {
            System.setProperty("mobile.science.test.imageSearchUrl", search);
        }
    }

    @Test
    public void closingThePanelEndsItsFetchThread() throws Exception {
        // A snapshot taken before creating the panel lets the loop below find only the ChildThread
        // this panel started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<ImgPanel> controller = Robolectric.buildActivity(ImgPanel.class,
                new Intent(RuntimeEnvironment.getApplication(), ImgPanel.class).putExtra(Device.KEY, "Space")).setup();
        settle(controller.get());
        Thread fetch = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ImgPanel.ChildThread && !before.contains(thread)) {
                fetch = thread;
            }
        }
        // Destroying the panel must end its fetch thread; join allows up to five seconds.
        controller.pause().stop().destroy();
        fetch.join(5000);
        assertFalse(fetch.isAlive());
    }

    @Test
    public void menuOpensHomeAndFavouritesAndBackClosesThePanel() throws Exception {
        ImgPanel panel = search("Space");
        Device.menu(panel, "Home");
        Device.assertStarted(ScienceActivity.class, null);
        Device.menu(panel, "Favourites");
        Device.assertStarted(fav.class, null);
        // A single back key-down closes the panel.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(panel.isFinishing());
    }
}
