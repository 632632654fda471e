/*
 * Robolectric tests of the home screen ScienceActivity. One test checks that its six images start
 * the six subject pages in order. Another checks that Favourites is reached both from the MENU key
 * and from the asb button, which opens the options menu. The last checks that the back key asks
 * before exiting: Cancel keeps the screen and its cached files, while OK deletes cached files and
 * leaves their folders.
 */
package mobile.science.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A fresh home screen for each test, opened in setUp.
     */
    private ScienceActivity home;

    @Before
    public void setUp() {
        Device.phone();
        home = Device.open(ScienceActivity.class, null);
    }

    @Test
    public void sixImagesOpenTheSixSubjectPages() {
        // Index i of images matches index i of pages, so each image must start the page at the
        // same position.
        int[] images = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5, R.id.imageView6};
        Class<?>[] pages = {spadef.class, biodef.class, chemdef.class, esdef.class, envdef.class, phydef.class};
        for (int i = 0; i < images.length; i++) {
            Device.tap(home, images[i]);
            Device.assertStarted(pages[i], null);
        }
    }

    @Test
    public void favouritesOpensFavFromTheMenuAndFromAsb() {
        Device.menu(home, "Favourites");
        Device.assertStarted(fav.class, null);

        ScienceActivity other = Device.open(ScienceActivity.class, null);
        // No options menu exists until something opens it, which is what the asb tap below checks.
        assertNull(shadowOf(other).getOptionsMenu());
        Device.tap(other, R.id.asb);
        assertNotNull("asb opens the options menu", shadowOf(other).getOptionsMenu());
        Device.menu(other, "Favourites");
        Device.assertStarted(fav.class, null);
    }

    @Test
    public void backAsksToExitCancelStaysAndOkEmptiesTheCache() throws Exception {
        // A file in a subfolder of the cache shows that OK clears files below the top level as
        // well.
        File cached = new File(home.getCacheDir(), "pages/page.html");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // After a full back press the screen is still open because a dialog is shown instead.
        assertFalse("the dialog asks first", home.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit program. OK?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertFalse(home.isFinishing());
        // Cancel leaves the screen and the cached file alone.
        assertTrue(cached.exists());

        // Only a key-down is sent this time, and the confirm dialog is still the latest dialog.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertFalse(cached.exists());
        // OK removes files but keeps their folders.
        assertTrue("folders stay", cached.getParentFile().exists());
    }
}
