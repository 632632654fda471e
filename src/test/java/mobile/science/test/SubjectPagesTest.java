/*
 * Robolectric tests of the six subject pages, each holding its own copy of the code, so every test
 * loops over all six. The arrays are parallel: index i pairs a page with its link page, its
 * picture and its default term. The tests cover what a page shows, searching by button and by
 * keyboard, empty and offline searches, adding the term to favourites once, adding with no card,
 * and the menu links. setUp clears the favourites file so each term counts as new.
 */
package mobile.science.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The six subject pages each hold their own copy of this code, so each test runs all six. */
@RunWith(RobolectricTestRunner.class)
public class SubjectPagesTest {
    /**
     * Order matters: the favourites list is expected in this order after the add test.
     */
    private static final Class<?>[] PAGES = {spadef.class, biodef.class, chemdef.class, esdef.class, envdef.class, phydef.class};
    private static final Class<?>[] LINK_PAGES = {scispa.class, scibio.class, scichem.class, scies.class, scienv.class, sciphy.class};
    private static final int[] IMAGES = {R.drawable.but_spa, R.drawable.but_bio, R.drawable.but_chem, R.drawable.but_es, R.drawable.but_env, R.drawable.but_phy};
    /**
     * The term each page shows at start and the name it saves as a favourite.
     */
    private static final String[] TERMS = {"Space", "Biology", "Chemistry", "Geology", "Environmental Science", "Physics"};

    @Before
    public void setUp() {
        Device.phone();
        // Without this a term saved by an earlier test would toast "Already Exists" on its first
        // add.
        Device.FAVOURITES.delete();
    }

    private static Activity page(int i) {
        return Device.open(PAGES[i].asSubclass(Activity.class), null);
    }

    private static EditText term(Activity page) {
        return (EditText) page.findViewById(R.id.EditText01);
    }

    private static void searchByKeyboard(Activity page) {
        // Sending IME_ACTION_SEARCH acts as the keyboard's search key.
        term(page).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Device.idle();
    }

    @Test
    public void eachPageShowsItsImageTextAndTerm() {
        for (int i = 0; i < PAGES.length; i++) {
            Activity page = page(i);
            ImageView image = (ImageView) page.findViewById(R.id.imageView1);
            assertEquals(IMAGES[i], shadowOf(image.getDrawable()).getCreatedFromResId());
            // The page's description text only has to be non-empty; its wording is not checked.
            assertFalse(((TextView) page.findViewById(R.id.tbtc1)).getText().toString().isEmpty());
            assertEquals(TERMS[i], term(page).getText().toString());
        }
    }

    @Test
    public void searchButtonAndKeyboardOpenImgPanelWithTheTypedTerm() {
        for (int i = 0; i < PAGES.length; i++) {
            Activity page = page(i);
            term(page).setText("nebula");
            Device.tap(page, R.id.ImageButton01);
            Device.assertStarted(ImgPanel.class, "nebula");
            term(page).setText("comet");
            searchByKeyboard(page);
            Device.assertStarted(ImgPanel.class, "comet");
        }
    }

    @Test
    public void emptyTermOpensNothingAndOfflineSearchToasts() {
        for (int i = 0; i < PAGES.length; i++) {
            Activity page = page(i);
            // An empty term starts nothing, whether by button or by keyboard.
            term(page).setText("");
            Device.tap(page, R.id.ImageButton01);
            searchByKeyboard(page);
            assertNull(Device.started());

            term(page).setText("comet");
            // Offline, both ways of searching toast and start nothing; being online is restored so
            // the next page starts connected.
            Device.online(false);
            Device.tap(page, R.id.ImageButton01);
            assertEquals("Please check Internet connection.", Device.toast());
            searchByKeyboard(page);
            assertNull(Device.started());
            Device.online(true);
        }
    }

    @Test
    public void addSavesEachTermOnceAndFavListsItAsImages() {
        for (int i = 0; i < PAGES.length; i++) {
            Activity page = page(i);
            // The first tap saves the page's term; the second finds it already saved and adds
            // nothing.
            Device.tap(page, R.id.ImageButton05);
            assertEquals("Added to Favourites", Device.toast());
            Device.tap(page, R.id.ImageButton05);
            assertEquals("Already Exists", Device.toast());
        }
        fav favourites = Device.open(fav.class, null);
        ListView list = (ListView) favourites.findViewById(R.id.listViewB);
        // One row per page, in the order the pages were tapped, each shown as an images row.
        assertEquals(TERMS.length, list.getAdapter().getCount());
        for (int i = 0; i < TERMS.length; i++) {
            Bookmark saved = (Bookmark) list.getAdapter().getItem(i);
            assertEquals(TERMS[i], saved.getName());
            TextView bottom = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.bottomtext);
            assertEquals("IMAGES", bottom.getText().toString());
        }
    }

    @Test
    public void addWithoutSdCardToastsAndSavesNothing() {
        Device.noCard();
        for (int i = 0; i < PAGES.length; i++) {
            Device.tap(page(i), R.id.ImageButton05);
            assertEquals("SDcard is not ready.\r\nPlease check if SDcard is mounted.", Device.toast());
            // With no card the favourites file is never created.
            assertFalse(Device.FAVOURITES.exists());
        }
    }

    @Test
    public void menuMoreOpensTheLinkPageAndFavouritesOpensFav() {
        for (int i = 0; i < PAGES.length; i++) {
            Activity page = page(i);
            Device.menu(page, "MORE");
            // MORE on page i opens the link page at the same index.
            Device.assertStarted(LINK_PAGES[i], null);
            Device.menu(page, "Favourites");
            Device.assertStarted(fav.class, null);
        }
    }
}
