/*
 * Shows a short intro text and a search field prefilled with a term; the keyboard search action or
 * ImageButton01 opens ImgPanel with that text when a network is up, while ImageButton05 saves the
 * text as a bookmark. Bookmarks live in jjim_orders and in a serialized file on external storage,
 * and refreshListItems is the single point of access to that file: it optionally writes the list,
 * always reloads it, and sets storageUnavailable for its caller. openBookmarkStream limits which
 * classes the reload may deserialize. The options menu, opened from the asb image, leads to scispa
 * or fav.
 */
package mobile.science.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

public class spadef extends Activity{
	private Vibrator tvib;
	private EditText editText;

	/**
	 * Bookmark list, replaced wholesale by each successful reload in refreshListItems.
	 */
	protected ArrayList<Bookmark> jjim_orders = new ArrayList<Bookmark>();
	protected String FILENAME = "bookmark.ser";
	protected FileOutputStream fos;
	/**
	 * Set to 1 by refreshListItems when external storage cannot be written and to 0 when it is
	 * mounted; myClickHandler50 reads it only after a refresh call.
	 */
	int storageUnavailable;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvib = (Vibrator) getSystemService(VIBRATOR_SERVICE);  
		setContentView(R.layout.biodef);
		ImageView asb = (ImageView)findViewById(R.id.asb);
		asb.getBackground().setAlpha(150);

		try {
			// Opening and closing at once creates bookmark.ser in private internal storage and
			// leaves it empty; the bookmarks themselves go to the external-storage file in
			// refreshListItems.
			fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		ImageView im = (ImageView)findViewById(R.id.imageView1);
		im.setImageResource(R.drawable.but_spa);
		im.getDrawable().setAlpha(200);
		((TextView)findViewById(R.id.tbtc1)).setText("Cosmology is the study of the nature of the Universe - formation and evolution of the universe.\n\nFrom that study, the quantitative point of the human beings shall be found.");

		editText = ((EditText)findViewById(R.id.EditText01));
		// Prefilled term, so an immediate search or add uses it unless the user edits the field.
		editText.setText("Space");
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {	
				// Only the keyboard search action triggers a search, and an empty field is
				// ignored.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					String editTextStr = editText.getText().toString();
					if(!editTextStr.equals("")) {
						if(checkNet()) {
							Intent intent = new Intent(spadef.this, ImgPanel.class);
							intent.putExtra("mobile.science.test.searchKey", editTextStr);
							startActivity(intent);
						} else {
							Context context = getApplicationContext();
							CharSequence text = "Please check Internet connection.";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(context, text, duration);
							toast.show();
						}
					}
				} 
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});

	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "MORE");
		menu.add(Menu.NONE, Menu.FIRST+1, Menu.NONE, "Favourites");
		
        return result;
    }

	/**
	 * MORE starts scispa and Favourites starts fav, both returning true; unknown ids return false
	 * for further handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch(item.getItemId()) {
			case Menu.FIRST: {
	    		Intent intent = new Intent(this, scispa.class);
	    		startActivity(intent);
				break;
			}
			case Menu.FIRST+1: {
				Intent intent = new Intent(this, fav.class);
	    		startActivity(intent);
				break;
			}
			default: {
				result = false;
				break;
			}
		}
        
        return result;
    }
	
	private boolean checkNet () {
		boolean result = false;
		ConnectivityManager conMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE); 
		
		NetworkInfo ni = conMgr.getActiveNetworkInfo();
		if (ni != null && ni.isConnected() && ni.isAvailable()) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public void myClickHandler(View v) throws IllegalStateException {
		ImageView tempImgV = (ImageView) v;
		tvib.vibrate(50);
		if(tempImgV == findViewById(R.id.asb)) {
			openOptionsMenu();
		} 
	}

	/**
	 * ImageButton01 searches like the keyboard action but also hides the soft keyboard first;
	 * ImageButton05 adds the field text as a bookmark; any other button does nothing, not even
	 * vibrate.
	 */
	public void myClickHandler50(View v) throws IllegalStateException {
		ImageButton tempBtn = (ImageButton) v;
		String editTextStr = editText.getText().toString();

		if(tempBtn == findViewById(R.id.ImageButton01)) {
			tvib.vibrate(50);
			if(!editTextStr.equals("")) {
				if(checkNet()) {
					Intent intent = new Intent(this, ImgPanel.class);
					intent.putExtra("mobile.science.test.searchKey", editTextStr);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					startActivity(intent);
				} else {
					Context context = getApplicationContext();
					CharSequence text = "Please check Internet connection.";
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}
			}
		} else if(tempBtn == findViewById(R.id.ImageButton05)) {
			tvib.vibrate(50);
			// Loads the saved list without writing, so the duplicate check below compares against
			// what is on the card.
			refreshListItems(true);
			boolean isDuplicate = false;
			try {
				if(!editTextStr.equals("")) {
					Bookmark ji = new Bookmark(null, editTextStr, null, null);
					ji.setType("add");

					// Marks a duplicate when any stored bookmark's name equals the new one's; for
					// example, with "Space" already saved, adding "Space" again gives Already
					// Exists.
					for(int d = 0 ; d < jjim_orders.size() ; d++) {
						if(jjim_orders.get(d).getName().equals(ji.getName())) {
							isDuplicate = true;
						}
					}
					// Writes back the just-loaded list and reloads it; if storage became
					// unavailable this sets storageUnavailable to 1, and both branches below are
					// skipped.
					refreshListItems(false);
					if(storageUnavailable != 1 && !isDuplicate) {
						jjim_orders.add(ji);
						// The toast reflects whether the write succeeded, since refreshListItems
						// returns true only after a completed write.
						boolean saved = refreshListItems(false);
						Context context = getApplicationContext();
						CharSequence text = saved ? "Added to Favourites" : "Could not be added to Favourites";
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					} else if (storageUnavailable != 1 && isDuplicate) {
						refreshListItems(false);
						Context context = getApplicationContext();
						CharSequence text = "Already Exists";
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Wraps the stream so deserialization only accepts ArrayList, java.lang classes and their
	 * arrays, classes in this activity's own package, and one-letter primitive arrays; anything
	 * else throws InvalidClassException before loading.
	 */
	private static ObjectInputStream openBookmarkStream(FileInputStream fis) throws IOException {
		final String ownName = spadef.class.getName();
		// For "mobile.science.test.spadef" the last dot is at index 19, so the prefix is
		// "mobile.science.test." with the trailing dot kept.
		final String ownPackage = ownName.substring(0, ownName.lastIndexOf('.') + 1);
		return new ObjectInputStream(fis) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				boolean allowed = name.equals(ArrayList.class.getName())
						|| name.startsWith("java.lang.")
						|| name.startsWith("[Ljava.lang.")
						|| name.startsWith(ownPackage)
						|| (name.startsWith("[") && name.length() == 2);
				if (!allowed) {
					throw new InvalidClassException(name, "Unexpected class in bookmark file");
				}
				return super.resolveClass(desc);
			}
		};
	}

	/** Returns true only when the list was written to the card. */
	private boolean refreshListItems(Boolean isStart) {
		// When the card is mounted, ensures the folder and file exist, writes jjim_orders unless
		// isStart is true, then reloads the list from the file; read-only or missing storage only
		// shows a toast and sets storageUnavailable to 1.
		boolean saved = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {      	 
			storageUnavailable = 0;
			File path = new File("/sdcard/data/science_mag/");    		 
			File tempFile = new File(path, FILENAME);
			if(!path.exists()) {
				boolean dir_created = path.mkdirs();
				Log.d("Debug", "dir_created: " + dir_created);
			}
			if(!tempFile.exists()) {
				try {
					tempFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// isStart true means load only; false writes the current list first, so the reload
			// below returns what was just saved.
			if (!isStart) {
				try {
					fos= new FileOutputStream(tempFile);
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(jjim_orders);
					oos.close();
					saved = true;
				} catch (Exception e) {
					e.printStackTrace();
					try { if (fos != null) fos.close(); } catch (IOException e2) {}
				}
			}

			FileInputStream fis = null;
			try {
				fis = new FileInputStream(tempFile);
				ObjectInputStream ois = openBookmarkStream(fis);

				// A failed read, for example the EOFException from a newly created empty file,
				// leaves jjim_orders unchanged because the assignment never happens.
				jjim_orders = (ArrayList<Bookmark>) ois.readObject();
				ois.close();		
			} catch (Exception e) {
				e.printStackTrace();
				try { if (fis != null) fis.close(); } catch (IOException e2) {}
			}

		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			Context context = getApplicationContext();
			CharSequence text = "SDcard is not ready to save the favourite.\r\nPlease check if SDcard is properly mounted.";
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
			storageUnavailable = 1;
		} else {
			Context context = getApplicationContext();
			CharSequence text = "SDcard is not ready.\r\nPlease check if SDcard is mounted.";
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
			storageUnavailable = 1;
		}
		return saved;
	}

}
