/*
 * Shows a physics intro screen with a search box and two image buttons. Searching opens ImgPanel
 * with the typed keyword, and adding stores the keyword as a Bookmark in a favourites list kept on
 * external storage. Both the keyboard search action and the search button ask checkNet first and
 * show a toast instead of navigating when offline. Favourites live in jjim_orders, which
 * refreshListItems writes to and reloads from a serialized file on the SD card, and the add
 * handler reads that file before checking for a duplicate name. The storageUnavailable field, set
 * by refreshListItems, decides whether an add may proceed.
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

public class phydef extends Activity{
	
	private EditText editText;
	private Vibrator tvib;
	
	/**
	 * Shared by onCreate, which opens the private internal file, and by refreshListItems, which
	 * reassigns it for each SD-card write.
	 */
	protected FileOutputStream fos;
	/**
	 * Favourites held in memory. refreshListItems replaces this reference with the list it reads
	 * back, so a reference taken before a reload no longer matches the field. The duplicate check
	 * compares getName across these entries.
	 */
	protected ArrayList<Bookmark> jjim_orders = new ArrayList<Bookmark>();
	/**
	 * The same name is used both for the internal-storage file touched in onCreate and for the
	 * SD-card file in refreshListItems.
	 */
	protected String FILENAME = "bookmark.ser";
	/**
	 * Set to 1 when external storage is not mounted writable, and back to 0 when refreshListItems
	 * finds it mounted again. While it is 1, adding is blocked.
	 */
	int storageUnavailable;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        tvib = (Vibrator)getSystemService(VIBRATOR_SERVICE); // Vibrator
        
        setContentView(R.layout.biodef);
        
        ImageView asb = (ImageView)findViewById(R.id.asb); // ActionBar
        // Drawable alpha runs from 0 to 255, so 150 leaves the bar background partly transparent.
        asb.getBackground().setAlpha(150);
        
        // Opening with MODE_PRIVATE and closing at once creates an empty file named FILENAME in
        // internal storage, truncating it if it already exists. The favourites themselves are read
        // from and written to the SD-card file in refreshListItems, not this one.
        try {
			fos = this.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        ImageView iV = (ImageView)findViewById(R.id.imageView1);
        iV.setImageResource(R.drawable.but_phy);
        iV.getDrawable().setAlpha(200); // image view alpha init
        
        TextView tbtc1 = (TextView)findViewById(R.id.tbtc1);
        tbtc1.setText("A broad sense, physics is a science about nature.\n" +
        		"\n" +
        		"Physics, all the particles that make up ordinary matter " +
        		"(particle physics) from the behaviour of the whole material universe " +
        		"(cosmology) from across a range that encompasses a wide variety of " +
        		"movement and characteristics of the material are studied.");
        
        // Search EditView //
        editText = (EditText)findViewById(R.id.EditText01);
        // With this prefilled text, pressing search straight away searches for Physics.
        editText.setText("Physics");
        // Handles the keyboard's search action with the same rules as the search button in
        // myClickHandler50, except that the soft keyboard is not hidden here.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() { // short cut keyboard interaction
 							public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 		                
 		                if (actionId == EditorInfo.IME_ACTION_SEARCH) { // search
 		                	String keyword = editText.getText().toString();
 			            		// Only the exact empty string is skipped, so a keyword made of
 			            		// spaces is still sent.
 			            		if(!keyword.equals("")) { // no converting text if empty key
 			            			if(checkNet()) {
 			        	                Intent intent = new Intent(phydef.this, ImgPanel.class);
 			        	                // scibio and scichem use the same extra key when they send
 			        	                // an address to web.
 			        	                intent.putExtra("mobile.science.test.searchKey", keyword);
 			        	                startActivity(intent);
 			            			} else {
 			            				Context netContext = getApplicationContext();
 			        					CharSequence netText = "Please check Internet connection.";
 			        						int netDuration = Toast.LENGTH_SHORT;

 			        					Toast netToast = Toast.makeText(netContext, netText, netDuration);
 			        						netToast.show();
 			            			}
 			            		}
 		                }
 		                	// Returning false leaves the action unconsumed, so the editor's
 		                	// default handling still runs, even after a search has been started.
 		                	return false;
 		            } 
 				});
        // Search EditView //
      
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu shows as far as the base class allows, and ids 1 and 2 are matched in
        // onOptionsItemSelected.
        boolean supRetVal = super.onCreateOptionsMenu(menu);        
        menu.add(Menu.NONE, 1, Menu.NONE, "MORE");
        menu.add(Menu.NONE, 2, Menu.NONE, "Favourites");

        return supRetVal;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch(item.getItemId()) {
        	case 1:
        		Intent intent = new Intent(this, sciphy.class);
                startActivity(intent); // start new activity
        		break;
        	case 2:
        		Intent intent1 = new Intent(this, fav.class);
                startActivity(intent1);
        		break;
			default:
				// Unknown ids return false so the framework may keep handling the selection.
				retValue = false;
        }
		return retValue;
    }
	
	private boolean checkNet() {
		ConnectivityManager conMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active. All three checks must pass
		// for a true result.
		boolean netStatus = info != null && info.isConnected() && info.isAvailable();
		
		return netStatus;
	}
	
	/**
	 * Vibrates for 50 ms on every click. The == test compares view instances, and only the asb
	 * view opens the options menu.
	 */
	public void myClickHandler(View target) throws IllegalStateException {
        // Gets a reference to the View of the resource
        // that was clicked
		ImageView iv = (ImageView)target;
		tvib.vibrate(50);
		
		if(iv == (ImageView)findViewById(R.id.asb)) {
			openOptionsMenu();
		}
    }
	
	/**
	 * Routes clicks by comparing the clicked view with ImageButton01 (search) and ImageButton05
	 * (add); any other view does nothing. The keyword is read once, before either branch.
	 */
	public void myClickHandler50(View target) throws IllegalStateException {
        // Gets a reference to the View of the resource
        // that was clicked
		ImageButton imageButton = (ImageButton)target;
		String keyword = editText.getText().toString();
		
		if(imageButton == (ImageButton)findViewById(R.id.ImageButton01)) { // search
			tvib.vibrate(50);
				if(!keyword.equals("")) { // no converting text if empty key
					if(checkNet()) {
		                Intent intent = new Intent(this, ImgPanel.class);
		                intent.putExtra("mobile.science.test.searchKey", keyword);
		                
		                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    				// Hides the soft keyboard before the next screen starts.
	    				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		                
		                startActivity(intent);
					} else {
						Context netContext = getApplicationContext();
						CharSequence netText = "Please check Internet connection.";
							int netDuration = Toast.LENGTH_SHORT;

						Toast netToast = Toast.makeText(netContext, netText, netDuration);
							netToast.show();
					}
				}
		} else if(imageButton == (ImageButton)findViewById(R.id.ImageButton05)) { // add to favourites
			tvib.vibrate(50);
			// Loads the stored list first, without writing, so the duplicate check sees what is on
			// the card. This call also sets storageUnavailable when storage is not writable.
			refreshListItems(true);
			// Becomes true if any stored entry has the same name. The loop does not stop at the
			// first match, which leaves the result unchanged.
			boolean addFlag = false;
			
			try {
				if(!keyword.equals("")) { // no converting text if empty key
					// Built from the keyword with the other three constructor arguments null, and
					// marked with type add.
					Bookmark bookmark = new Bookmark(null, keyword, null, null);
					bookmark.setType("add");
					
					for (int i = 0; i < jjim_orders.size(); i++) {
						if(jjim_orders.get(i).getName().equals(bookmark.getName())){ // duplicate check
							addFlag = true;
						}
					} // for
					
					// Writes the just-loaded list back and rereads it before deciding. This also
					// refreshes storageUnavailable for the test below.
					refreshListItems(false);
					
					// When storageUnavailable is 1 neither branch runs, so nothing is added and only the
					// storage warning shows.
					if(storageUnavailable != 1 && addFlag != true) {
						jjim_orders.add(bookmark);
						// Saves the list with the new entry. The toast reports whether that write
						// reached the card, so a write that throws, for example on a full card,
						// shows the failure text.
						boolean saved = refreshListItems(false);
						
						Context context = getApplicationContext();
						CharSequence text = saved ? "Added to Favourites" : "Could not be added to Favourites";
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, text, duration);
							toast.show();
					} else if(storageUnavailable != 1 && addFlag == true){
						// Writes and rereads the unchanged list before reporting that the name is
						// already stored.
						refreshListItems(false);
						
						Context context = getApplicationContext();
						CharSequence text = "Already Exists";
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, text, duration);
							toast.show();
					}
				}
			} catch(NullPointerException e) {
				e.printStackTrace();
			}
		}
    }
	
	/**
	 * With ckStart true it only reads. Otherwise it writes jjim_orders first, then reads the file
	 * back into it.
	 * Returns true only when the list was written to the card.
	 */
	private boolean refreshListItems(Boolean ckStart) { // save (unless starting) and reload the favourites list on the SD card
		// Each call first checks the external storage state. A read-only or any other unmounted
		// state shows a long toast and sets storageUnavailable to 1 without touching the file, so
		// every such call repeats the toast.
		boolean saved = false;
		String state = Environment.getExternalStorageState(); // get SD card state
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			storageUnavailable = 0;
			// SD card available
			File sdcardDir = new File("/sdcard/data/science_mag/");
			// The fixed directory and an empty file are created on first use so that the streams
			// below have a file to open.
			File file = new File(sdcardDir, FILENAME);
			
			// first time creating structure
			if (!sdcardDir.exists()) {
				boolean dir_created;
				dir_created = sdcardDir.mkdirs();
				// The mkdirs result is only logged. If it failed, the file creation and the stream
				// opens below throw, and those exceptions are caught.
				Log.d("Debug", "dir_created: " + dir_created);
			}
			
			if (file.exists() != true) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(ckStart != true) {
				// store
		        try {
		        	// Opening the stream truncates the file. The whole list is written as one
		        	// object, and saved becomes true only after close returns.
		        	fos = new FileOutputStream(file);
		        	ObjectOutputStream oos = new ObjectOutputStream(fos);
		        	
		        	oos.writeObject(jjim_orders);
		        	oos.close();
		        	saved = true;
		        } catch(Exception e) {
		        	e.printStackTrace();
		        	// After a failed write only the raw stream is closed. The read below still
		        	// runs.
		        	try { if (fos != null) fos.close(); } catch (IOException e2) {}
		        }
			}
			
			// read
			FileInputStream fis = null;
			// A freshly created empty file makes the ObjectInputStream constructor throw
			// EOFException. That is caught, so on a first run jjim_orders keeps its in-memory
			// contents.
			try {
				fis = new FileInputStream(file);
				// Resolves only classes named ArrayList or Bookmark, or whose names start with the
				// app package or java.lang. Any other name throws InvalidClassException, which the
				// catch below treats like any read failure. For example, a stream holding
				// java.util.HashMap is rejected and jjim_orders is left unchanged.
				ObjectInputStream ois = new ObjectInputStream(fis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						String name = desc.getName();
						if (!name.equals(ArrayList.class.getName())
								&& !name.equals(Bookmark.class.getName())
								&& !name.startsWith("mobile.science.test.")
								&& !name.startsWith("java.lang.")) {
							throw new InvalidClassException(name, "Unexpected class in bookmark file");
						}
						return super.resolveClass(desc);
					}
				};
				
				// The field is replaced only after a successful read. The cast is unchecked, so
				// element types are not verified here.
				jjim_orders = (ArrayList<Bookmark>)ois.readObject();
				ois.close();
			} catch (Exception e) {
				e.printStackTrace();
				try { if (fis != null) fis.close(); } catch (IOException e2) {}
			}
			
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// SD card is read only
			Context context = getApplicationContext();
			CharSequence text = "SDcard is not ready to save the favourite.\r\nPlease check if SDcard is properly mounted.";
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(context, text, duration);
				toast.show();
				
			// Set in both unmounted branches. The add path in myClickHandler50 then skips both of
			// its branches, so nothing is added and no result toast follows.
			storageUnavailable = 1;
		} else {
			// SD card not available
			Context context = getApplicationContext();
			CharSequence text = "SDcard is not ready.\r\nPlease check if SDcard is mounted.";
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(context, text, duration);
				toast.show();
				
			storageUnavailable = 1;
		}
		// False when ckStart is true, when storage is not mounted, or when the write threw.
		return saved;
	}
	
}
