/*
 * Robolectric tests of the favourites screen fav on a phone with a network and a mounted card, or
 * with no card. They build the saved list through the app's own screens: a subject page's add
 * button stores a term, and the ADD dialog stores a site. They then reopen fav so the rows come
 * from the file and not from memory. The tests cover the empty-list toast, row text and icons,
 * where a tap leads, ADD validation, deleting by long press, a file of the wrong contents, and the
 * menu.
 */
package mobile.science.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavTest {

    /**
     * Runs before each test so every test starts from the same phone and list.
     */
    @Before
    public void setUp() {
        Device.phone();
        // Removing the file makes each test start with no favourites, so the row counts below
        // start at zero.
        Device.FAVOURITES.delete();
    }

    /** Saves "Biology" with a subject page's add button and NASA with ADD, then opens fav. */
    private static fav savedTermAndSite() {
        // biodef's ImageButton05 stores the term "Biology", which later shows as row 0.
        Device.tap(Device.open(biodef.class, null), R.id.ImageButton05);
        add(Device.open(fav.class, null), "NASA", "http://www.nasa.gov/");
        // A fresh fav is opened because the one used by add has already loaded its list; this one
        // reads both rows from the file.
        return Device.open(fav.class, null);
    }

    /** MENU > ADD, then fills in the dialog and presses OK. */
    private static void add(fav favourites, String name, String address) {
        // Device.menu looks up the item by its title, so this depends on the menu text "ADD".
        Device.menu(favourites, "ADD");
        // The dialog just shown by ADD is the latest one, holding both the name and the address
        // fields.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.name_edit)).setText(name);
        ((EditText) dialog.findViewById(R.id.url_edit)).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that OK posted to the main thread, such as the toast and the list refresh,
        // before any assertion.
        Device.idle();
    }

    private static ListView list(fav favourites) {
        return (ListView) favourites.findViewById(R.id.listViewB);
    }

    private static View row(fav favourites, int position) {
        ListView list = list(favourites);
        // getView builds the row straight from the adapter, so rows can be checked without the
        // list laying out its children.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void emptyListAsksToAddAndSavedItemsShowWithTheirIcons() {
        Device.open(fav.class, null);
        // With no saved items, just opening fav toasts the hint to add one.
        assertEquals("Please press MENU button to add new favourite.", Device.toast());

        fav favourites = savedTermAndSite();
        assertEquals(2, list(favourites).getAdapter().getCount());
        View term = row(favourites, 0);
        assertEquals("Biology", text(term, R.id.toptext));
        // A term row shows "IMAGES" under its name and the bkmark icon, while a site row shows its
        // address and the jjim icon.
        assertEquals("IMAGES", text(term, R.id.bottomtext));
        assertEquals(R.drawable.bkmark, shadowOf(((ImageView) term.findViewById(R.id.ImageView01)).getBackground()).getCreatedFromResId());
        View site = row(favourites, 1);
        assertEquals("NASA", text(site, R.id.toptext));
        assertEquals("http://www.nasa.gov/", text(site, R.id.bottomtext));
        assertEquals(R.drawable.jjim, shadowOf(((ImageView) site.findViewById(R.id.ImageView01)).getBackground()).getCreatedFromResId());
    }

    @Test
    public void tapOpensATermInImgPanelAndASiteInWeb() {
        fav favourites = savedTermAndSite();
        // Row 0 is the term, so the tap starts ImgPanel with that term as its key.
        list(favourites).performItemClick(row(favourites, 0), 0, 0);
        Device.assertStarted(ImgPanel.class, "Biology");
        list(favourites).performItemClick(row(favourites, 1), 1, 1);
        Device.assertStarted(web.class, "http://www.nasa.gov/");
    }

    @Test
    public void addSavesASiteAndRefusesAShortAddress() {
        fav favourites = Device.open(fav.class, null);
        // This short address is refused with a toast and adds no row; the rule that decides
        // "short" belongs to fav.
        add(favourites, "Short", "http://a");
        assertEquals("Invalid URL.", Device.toast());
        assertEquals(0, list(favourites).getAdapter().getCount());
        add(favourites, "NASA", "http://www.nasa.gov/");
        assertEquals("New favourite saved.", Device.toast());
        assertEquals(1, list(favourites).getAdapter().getCount());
        // A newly opened fav also counts one row, so the refused address was never written to the
        // file either.
        assertEquals(1, list(Device.open(fav.class, null)).getAdapter().getCount());
    }

    @Test
    public void addWithoutSdCardSaysTheCardIsNotReady() {
        Device.noCard();
        fav favourites = Device.open(fav.class, null);
        Device.menu(favourites, "ADD");
        assertEquals("SDcard is not ready.\r\nPlease check if SDcard is mounted.", Device.toast());
        // With no card, ADD toasts and no dialog is ever built.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void longPressDeleteRemovesTheRowAndSavesTheList() {
        fav favourites = savedTermAndSite();
        ListView list = list(favourites);
        // getChildAt needs laid-out rows, which setup() in Device.open provides; the long-press
        // menu shows as an alert dialog whose first item is delete.
        list.getChildAt(0).showContextMenu();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        MenuItem delete = (MenuItem) menu.getListView().getAdapter().getItem(0);
        assertEquals("Delete this favourite. ", delete.getTitle().toString());
        shadowOf(menu).clickOnItem(0);
        Device.idle();
        assertEquals(1, list(favourites).getAdapter().getCount());
        ListView reopened = list(Device.open(fav.class, null));
        assertEquals(1, reopened.getAdapter().getCount());
        // After deleting row 0 only the site remains, and it is still there when the file is read
        // again.
        assertEquals("NASA", ((Bookmark) reopened.getAdapter().getItem(0)).getName());
    }

    @Test
    public void aFileHoldingOtherObjectsIsNotRead() throws Exception {
        // A serialized list holding a Date instead of bookmarks; fav must show zero rows rather
        // than load it.
        ArrayList<Object> other = new ArrayList<Object>();
        other.add(new Date(0));
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(Device.FAVOURITES));
        out.writeObject(other);
        out.close();
        assertEquals(0, list(Device.open(fav.class, null)).getAdapter().getCount());
    }

    @Test
    public void menuOpensHomeAndMore() {
        fav favourites = Device.open(fav.class, null);
        Device.menu(favourites, "Home");
        Device.assertStarted(ScienceActivity.class, null);
        Device.menu(favourites, "MORE");
        Device.assertStarted(mo.class, null);
        // Starting the other screens leaves fav running underneath.
        assertFalse(favourites.isFinishing());
    }
}
