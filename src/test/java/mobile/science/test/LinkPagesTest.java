package mobile.science.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageButton;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The link pages and mo each hold their own click handler, so each test runs every one. */
@RunWith(RobolectricTestRunner.class)
public class LinkPagesTest {
    /**
     * Parallel to the firsts array in eachSiteButtonOpensItsAddressInWeb.
     */
    private static final Class<?>[] LINK_PAGES = {scispa.class, scibio.class, scichem.class, scies.class, scienv.class, sciphy.class, scinews.class};
    /**
     * LINK_PAGES plus mo, for the checks all eight screens share.
     */
    private static final Class<?>[] WITH_MORE = {scispa.class, scibio.class, scichem.class, scies.class, scienv.class, sciphy.class, scinews.class, mo.class};
    /**
     * Ten site buttons on each link page; mo has these and the IBHN row as well.
     */
    private static final int[] IB = {R.id.ib1, R.id.ib2, R.id.ib3, R.id.ib4, R.id.ib5, R.id.ib6, R.id.ib7, R.id.ib8, R.id.ib9, R.id.ib10};
    private static final int[] IBHN = {R.id.ibhn1, R.id.ibhn2, R.id.ibhn3, R.id.ibhn4, R.id.ibhn5, R.id.ibhn6, R.id.ibhn7, R.id.ibhn8, R.id.ibhn9, R.id.ibhn10};

    @Before
    public void setUp() {
        Device.phone();
    }

    private static Activity open(Class<?> screen) {
        // asSubclass turns the plain Class into the Activity type that Device.open needs.
        return Device.open(screen.asSubclass(Activity.class), null);
    }

    /** Taps each button and returns the addresses that they open in web, one each. */
    private static Set<String> addresses(Activity page, int[] buttons) {
        // add returns false on a repeated address, so each button must open an address that
        // differs from the others.
        Set<String> seen = new HashSet<>();
        for (int id : buttons) {
            assertNotNull("site button shows its art", ((ImageButton) page.findViewById(id)).getBackground());
            Device.tap(page, id);
            Intent intent = Device.started();
            assertEquals(web.class.getName(), intent.getComponent().getClassName());
            String address = intent.getStringExtra(Device.KEY);
            assertTrue(address, address.startsWith("http://"));
            assertTrue("each button opens its own address: " + address, seen.add(address));
        }
        return seen;
    }

    @Test
    public void eachSiteButtonOpensItsAddressInWeb() {
        // Index i gives the address ib1 opens on LINK_PAGES[i].
        String[] firsts = {"http://www.nasa.gov/", "http://www.elsevier.com/", "http://chemfinder.camsoft.com/",
            "http://www.agiweb.org/", "http://www.enn.com/", "http://www.iop.org/", "http://www.sciencedaily.com/"};
        for (int i = 0; i < LINK_PAGES.length; i++) {
            Activity page = open(LINK_PAGES[i]);
            Device.tap(page, R.id.ib1);
            Device.assertStarted(web.class, firsts[i]);
            // Ten distinct addresses per page, one for each button.
            assertEquals(10, addresses(page, IB).size());
        }
        Activity more = open(mo.class);
        Set<String> all = addresses(more, IBHN);
        all.addAll(addresses(more, IB));
        // mo's two rows of ten give 20 addresses, none of them repeated across the rows.
        assertEquals(20, all.size());
        assertTrue(all.contains("http://www.popsci.com/"));
    }

    @Test
    public void offlineSiteButtonToastsAndOpensNothing() {
        Device.online(false);
        for (Class<?> screen : WITH_MORE) {
            Device.tap(open(screen), R.id.ib1);
            assertEquals("Please check Internet connection.", Device.toast());
            assertNull(Device.started());
        }
    }

    @Test
    public void menuOpensHomeAndFavourites() {
        // The loop stops before scinews, the last page, which is checked below for Favourites
        // only; mo is checked for Home only.
        for (int i = 0; i < LINK_PAGES.length - 1; i++) {
            Activity page = open(LINK_PAGES[i]);
            Device.menu(page, "Home");
            Device.assertStarted(ScienceActivity.class, null);
            Device.menu(page, "Favourites");
            Device.assertStarted(fav.class, null);
        }
        Device.menu(open(scinews.class), "Favourites");
        Device.assertStarted(fav.class, null);
        Device.menu(open(mo.class), "Home");
        Device.assertStarted(ScienceActivity.class, null);
    }

    @Test
    public void backEmptiesTheCache() throws Exception {
        for (Class<?> screen : WITH_MORE) {
            Activity page = open(screen);
            File cached = new File(page.getCacheDir(), "web/page.html");
            cached.getParentFile().mkdirs();
            new FileOutputStream(cached).close();
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // A key-down alone empties the cache on every one of these screens, with no dialog in
            // between.
            assertFalse(screen.getSimpleName(), cached.exists());
        }
    }
}
