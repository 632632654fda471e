/*
 * Robolectric tests for the web screen, each opening it on the NASA address. They drive its menu
 * dialogs through answer and check the WebView shadow's loaded URL, the toast text, the favourites
 * list and the favourites file. Every test relies on setUp's reset of the device and favourites.
 */
package mobile.science.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private static final String NASA = "http://www.nasa.gov/";

    @Before
    public void setUp() {
        Device.phone();
        // Each test starts with no saved bookmarks, so the bookmark test can read its entry at row
        // 0 and the no-card test can assert the file is absent.
        Device.FAVOURITES.delete();
    }

    private static WebView webView(web screen) {
        return (WebView) screen.findViewById(R.id.webview);
    }

    /** Picks a menu item, types text into the dialog it asks with and presses OK. */
    private static void answer(web screen, String item, int field, String text) {
        Device.menu(screen, item);
        // The latest dialog is the one the menu item just opened, so it is read before anything
        // else can show a dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets queued work such as the toast or a page load run before the caller asserts.
        Device.idle();
    }

    @Test
    public void loadsTheGivenAddressAndKeepsFollowedLinks() {
        web screen = Device.open(web.class, NASA);
        WebView view = webView(screen);
        assertEquals(NASA, shadowOf(view).getLastLoadedUrl());
        // A true result means the screen handles the link itself, and the followed address becomes
        // the last loaded URL.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.nasa.gov/news/"));
        assertEquals("http://www.nasa.gov/news/", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void savedBookmarkIsListedByFavAndOpensAgain() {
        web screen = Device.open(web.class, NASA);
        // The title is taken before bookmarking because the list row's bottom text must equal it.
        String title = webView(screen).getTitle();
        answer(screen, "Add bookmark", R.id.name_edit, "Space agency");
        assertEquals(screen.getString(R.string.bookmark_added), Device.toast());

        fav favourites = Device.open(fav.class, null);
        ListView list = (ListView) favourites.findViewById(R.id.listViewB);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Space agency", ((TextView) row.findViewById(R.id.toptext)).getText().toString());
        assertEquals(title, ((TextView) row.findViewById(R.id.bottomtext)).getText().toString());
        assertEquals(R.drawable.bkmark, shadowOf(((ImageView) row.findViewById(R.id.ImageView01)).getBackground()).getCreatedFromResId());
        // Clicking the saved row must start the web screen again on the bookmarked address.
        list.performItemClick(row, 0, 0);
        Device.assertStarted(web.class, NASA);
    }

    @Test
    public void bookmarkWithoutSdCardSaysSoAndSavesNothing() {
        web screen = Device.open(web.class, NASA);
        Device.noCard();
        answer(screen, "Add bookmark", R.id.name_edit, "Space agency");
        // The message is compared exactly, including its CR LF line break.
        assertEquals("SDcard is not ready.\r\nPlease check if SDcard is mounted.", Device.toast());
        assertFalse(Device.FAVOURITES.exists());
    }

    @Test
    public void typedAddressIsLoaded() {
        web screen = Device.open(web.class, NASA);
        answer(screen, "URL", R.id.url_edit, "http://www.cern.ch/");
        assertEquals("http://www.cern.ch/", shadowOf(webView(screen)).getLastLoadedUrl());
    }
}
