/*
 * Shows a web page in a WebView that keeps followed links inside itself, and offers two menu
 * actions: save the current page to the bookmark list on the SD card, or load a typed address. A
 * menu choice calls showDialog with one of two ids, and onCreateDialog builds the matching dialog.
 * The bookmark dialog's OK button passes the typed name to saveBookmark, which reads the stored
 * list, appends this page's title and address, and writes the whole list back. The address
 * dialog's OK button loads the typed text straight into the WebView.
 */
package mobile.science.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Web screen. It shows the address given under "mobile.science.test.searchKey". Its menu saves the
 * page as a bookmark in the favourites file, or loads a typed address.
 */
public class web extends Activity {

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; the two values must differ or
	 * one dialog would stand for both.
	 */
	private static final int DIALOG_BOOKMARK_ENTRY = 1;
	private static final int DIALOG_URL_ENTRY = 2;

	/**
	 * Instance state that lives as long as the screen; each save replaces it with the file's list
	 * when that read succeeds, then appends to it.
	 */
	protected ArrayList<Bookmark> jjim_orders = new ArrayList<Bookmark>();
	/**
	 * Together with the folder in saveBookmark this names the same file as Device.FAVOURITES in
	 * the tests.
	 */
	protected String FILENAME = "bookmark.ser";
	private WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		webview = (WebView)findViewById(R.id.webview);
		// Links followed load in this screen instead of the browser.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// With no extras the view stays blank until an address is typed through the menu.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			webview.loadUrl(extras.getString("mobile.science.test.searchKey"));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		// Returning the superclass result lets the inflated menu be shown.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.save_img:
			showDialog(DIALOG_BOOKMARK_ENTRY);
			return true;
		case R.id.dia:
			showDialog(DIALOG_URL_ENTRY);
			return true;
		}
		// False leaves items this screen does not know to other handlers.
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_BOOKMARK_ENTRY: {
			// Final so the OK listener can find its EditText inside this dialog's own view.
			final View entryView = LayoutInflater.from(this).inflate(R.layout.dialog_bookmark_entry, null);
			return new AlertDialog.Builder(this)
				.setView(entryView)
				.setTitle(R.string.web_menu_add_bookmark)
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText editText = (EditText)entryView.findViewById(R.id.name_edit);
						saveBookmark(editText.getText().toString());
						// showDialog reuses a dialog once it has been created, so the name is
						// cleared to start empty on the next bookmark.
						editText.setText("");
					}
				})
				.setNegativeButton(R.string.alert_dialog_cancel, null)
				.create();
		}
		case DIALOG_URL_ENTRY: {
			final View entryView = LayoutInflater.from(this).inflate(R.layout.dialog_url_entry, null);
			return new AlertDialog.Builder(this)
				.setView(entryView)
				.setTitle(R.string.web_menu_url)
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText editText = (EditText)entryView.findViewById(R.id.url_edit);
						// The text goes to loadUrl without any check; a bad address simply fails
						// to load in the view.
						webview.loadUrl(editText.getText().toString());
					}
				})
				.setNegativeButton(R.string.alert_dialog_cancel, null)
				.create();
		}
		}
		// Any other id goes to the superclass, as onCreateDialog requires.
		return super.onCreateDialog(id);
	}

	/**
	 * Reads the favourites file that the other screens keep, adds this page to it as a bookmark
	 * and writes it back.
	 */
	private void saveBookmark(String name) {
		Context context = getApplicationContext();
		// Checked before anything touches the card, so with no card mounted no folder or file is
		// created and no bookmark is added.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(context, "SDcard is not ready.\r\nPlease check if SDcard is mounted.", Toast.LENGTH_LONG).show();
			return;
		}
		File path = new File("/sdcard/data/science_mag/");
		File tempFile = new File(path, FILENAME);
		// Creates the folder on first use; when it already exists this does nothing.
		path.mkdirs();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(tempFile);
			// Closing the object stream on success also closes fis, so the explicit close is only
			// needed on the failure path.
			ObjectInputStream ois = chemdef.openBookmarkStream(fis);
			jjim_orders = (ArrayList<Bookmark>)ois.readObject();
			ois.close();
		} catch (Exception e) {
			// A missing or empty file leaves the list as it was.
			e.printStackTrace();
			try { if (fis != null) fis.close(); } catch (IOException e2) {}
		}
		// The bookmark takes the name typed in the dialog plus the title and address the view
		// shows now.
		jjim_orders.add(new Bookmark("bookmark", name, webview.getTitle(), webview.getUrl()));
		FileOutputStream fos = null;
		try {
			// Opening for output truncates the file, so the full list, old entries and new one
			// together, is written each time.
			fos = new FileOutputStream(tempFile);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(jjim_orders);
			oos.close();
			// The success toast comes only after the list has been written without an exception.
			Toast.makeText(context, R.string.bookmark_added, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			try { if (fos != null) fos.close(); } catch (IOException e2) {}
		}
	}
}
