package mobile.science.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import com.sun.net.httpserver.HttpServer;
import imagesearch.ImageSearchStub;
import java.io.File;
import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** What a phone has and a user does, for the tests: a network, an SD card, taps and the MENU key. */
final class Device {
    static final String KEY = "mobile.science.test.searchKey";
    static final File FAVOURITES = new File("/sdcard/data/science_mag/bookmark.ser");

    private Device() {
    }

    /** A phone with a connected network and a mounted SD card. */
    static void phone() {
        online(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static <T extends Activity> T open(Class<T> screen, String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (key != null) {
            intent.putExtra(KEY, key);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void assertStarted(Class<?> screen, String key) {
        Intent intent = started();
        assertNotNull("nothing started, " + screen.getSimpleName() + " expected", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(key, intent.getStringExtra(KEY));
    }

    static void online(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    static void noCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    }

    /** Points the image search at the stub of stubs/, started on this machine. */
    static HttpServer searchStub() throws IOException {
        HttpServer stub = ImageSearchStub.start(new File("stubs/imagesearch/images"), 0);
        System.setProperty("mobile.science.test.imageSearchUrl",
                "http://127.0.0.1:" + stub.getAddress().getPort() + ImageSearchStub.SEARCH_PATH);
        return stub;
    }

    /** Runs what the screens posted to the main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle();
    }

    /** Opens the options menu as the MENU key does and picks the item of that title. */
    static void menu(Activity activity, String title) {
        activity.openOptionsMenu();
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                menu.performIdentifierAction(item.getItemId(), 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The next screen started, or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
