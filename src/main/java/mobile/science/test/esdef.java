/*
 * Shows a geology definition with a search field prefilled with a term, from which the user can
 * open an image panel or store the term as a favourite. onCreate lays out the screen and hooks the
 * keyboard search action. myClickHandler50 serves the search and add buttons, and myClickHandler
 * opens the options menu, whose items start other screens. Searching needs a non-empty term and a
 * network accepted by checkNet before ImgPanel starts with the term. Favourites are loaded,
 * checked for duplicates and saved as one serialized jjim_orders list by refreshListItems, with
 * reads filtered through openBookmarkStream.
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

public class esdef extends Activity {
	private EditText editText;
	/**
	 * Set in onCreate; each handled tap buzzes it for 50 ms, so the handlers assume onCreate has
	 * already run.
	 */
	private Vibrator tvib;
	/**
	 * Set to 1 when external storage is missing or read-only, and back to 0 when refreshListItems
	 * finds it mounted again. While it is 1, adding a favourite does nothing.
	 */
	int storageUnavailable;
	
	/**
	 * Overwritten with each new output stream, first in onCreate and then on every save.
	 */
	protected FileOutputStream fos;
	/**
	 * The working copy of the favourites. A successful read swaps in a new list object.
	 */
	protected ArrayList<Bookmark> jjim_orders = new ArrayList<Bookmark>();
	/**
	 * Used for both the private file created in onCreate and the external favourites file.
	 */
	protected String FILENAME = "bookmark.ser";
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    setContentView(R.layout.biodef);
	    
	    ImageView asb = (ImageView)findViewById(R.id.asb);
	    // 150 of a possible 255 gives the menu button's background about 59% opacity.
	    asb.getBackground().setAlpha(150);
	    
	    try {
	    	// Opening and closing leaves an empty app-private file with this name. Favourites are
	    	// read and written on external storage instead.
	    	fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
	    	fos.close();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    
	    ImageView im = (ImageView)findViewById(R.id.imageView1);
        im.setImageResource(R.drawable.but_es);
        im.getDrawable().setAlpha(200);
	    
		///// Definition panel
	    TextView textView = (TextView)findViewById(R.id.tbtc1);
	    textView.setText("Lipid - the root of perception of the properties of materials, conditions, and kinds. \n\nFormation of the structure, which contains layers of rock, soil, etc. are determined by the difference in configuration. \n\nSpecializing in those is the study of geology. \n\nMinerals, fossils and geological can be discovered during research."); 
	    
	    editText = (EditText)this.findViewById(R.id.EditText01);
	    editText.setText("Geology");
	    // enter event is to pop up new image panel that user can explore
	    editText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action opens the image panel.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					String editTextStr = editText.getText().toString();
					if ( !editTextStr.equals("") ){
						if(checkNet()) {
							Intent intent = new Intent(esdef.this, ImgPanel.class);
    						intent.putExtra("mobile.science.test.searchKey", editTextStr);
   				    		startActivity(intent);
						}else{
							Context context = getApplicationContext();
							CharSequence text = "Please check Internet connection.";
							int duration = Toast.LENGTH_SHORT;
							Toast toast = Toast.makeText(context, text, duration);
							toast.show();
						}
				    }
			    }
			    // The action is not claimed as consumed, so the editor still applies its default
			    // behaviour.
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
     * Matches the two ids added in onCreateOptionsMenu; any other id yields false and is left to
     * the framework.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId())
        {
	        case Menu.FIRST:
	        {
               Intent intent2 = new Intent(this, scies.class);
               startActivity(intent2);
	        }
	        break;
	        case Menu.FIRST+1:{
		    	Intent intent5 = new Intent(this, fav.class);
	    		startActivity(intent5);
	        }
		    break;
	        default:
	             result = false;
	    	break;
        }
    	return result;
     }
	 
	// Internet check
	private boolean checkNet() {
		ConnectivityManager conMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		// No active network gives null and returns false; otherwise it must be both connected and
		// available.
		NetworkInfo i = conMgr.getActiveNetworkInfo();
		if (i == null)
			return false;
		
		if (!i.isConnected())
			return false;
		
		if (!i.isAvailable())
			return false;
		
		return true;
	}

	public void myClickHandler(View v) throws IllegalStateException {
		ImageView tempImgV = (ImageView) v;
		      tvib.vibrate(50);
	     
	     // Only the view found by this id opens the menu, though any view routed here vibrates
	     // first.
	     if(tempImgV == (ImageView)findViewById(R.id.asb)) {
		      openOptionsMenu();
	     }

     }
    
	public void myClickHandler50(View v) throws IllegalStateException {
		ImageButton tempBtn = (ImageButton) v;
		      // Captured before the button check, so both branches use the same snapshot of the
		      // field.
		      String editTextStr = editText.getText().toString();

		// Start image panel after recognizing a word
		if (tempBtn == (ImageButton)findViewById(R.id.ImageButton01)) {
			tvib.vibrate(50);
			if ( !editTextStr.equals("") )  {
		    	   if(checkNet()) {
		    		   Intent intent = new Intent(this, ImgPanel.class);
		    		   intent.putExtra("mobile.science.test.searchKey", editTextStr);
		    		   InputMethodManager imm = (InputMethodManager)getSystemService(
		    				      Context.INPUT_METHOD_SERVICE);
		    			    // Closes the soft keyboard before leaving for the image panel.
		    			    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		    		   startActivity(intent);
		    	   }else{
		    		   Context context = getApplicationContext();
		    		   CharSequence text = "Please check Internet connection.";
		    		   int duration = Toast.LENGTH_SHORT;

		    		   Toast toast = Toast.makeText(context, text, duration);
		    		   toast.show();
		    	   }

		   }
		      } else if (tempBtn == (ImageButton)findViewById(R.id.ImageButton05)) {
			      tvib.vibrate(50);
				      
		      // Add to Favorites
	      	  refreshListItems(true);
		      boolean isDuplicate = false;
		      try {
				if ( !editTextStr.equals("") ) {
					Bookmark ji = new Bookmark(null, editTextStr, null, null);
					ji.setType("add");
					// Keeps scanning after a match; one equal name anywhere in the list is enough
					// to block the add.
					for(int d=0; d<jjim_orders.size(); d++) {
						if(jjim_orders.get(d).getName().equals(ji.getName())) {
							isDuplicate = true;
						}
					}
					// Writes and rereads the list. If storage is unavailable, storageUnavailable becomes 1
					// and both branches below are skipped.
					refreshListItems(false);
					if (storageUnavailable != 1 && !isDuplicate) {
						jjim_orders.add(ji);
						// Appends the entry and saves again; if this save fails, the toast says so
						// even though the entry remains in memory.
						boolean saved = refreshListItems(false);
						Context context = getApplicationContext();
						CharSequence text = saved ? "Added to Favourites" : "Could not be added to Favourites";
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
						return;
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
				// Covers a null name reached during the duplicate scan; the add then ends quietly
				// without a toast.
				e.printStackTrace();
			}
	     }
	}
     
    /**
     * isStart true only loads; false overwrites the file with jjim_orders first, then reloads. A
     * freshly created empty file makes the reader throw EOFException, which is caught and leaves
     * the list unchanged.
     * Returns true only when the list was written to the card.
     */
    private boolean refreshListItems(Boolean isStart) {
    	// Only the write branch sets this, so a load-only refresh always reports false.
    	boolean saved = false;
        String state = Environment.getExternalStorageState();
         // Three outcomes: mounted enables load and save, while read-only and every other state
         // show a toast and set the flag to 1.
         if (Environment.MEDIA_MOUNTED.equals(state)) {
        		storageUnavailable = 0;
        		File path = new File("/sdcard/data/science_mag/");
            	File tempFile = new File(path, FILENAME);
                if(!path.exists()) {
                    // Creates any missing parent folders as well; a failure here is only logged
                    // and shows up later as a caught exception.
                    boolean dir_created = path.mkdirs();
                    Log.d("Debug", "dir_created: " + dir_created);
                }
	    	    // A missing file is created empty so the read below opens an existing file.
	    	    if (!tempFile.exists()) {
	    	    	try {
	    	    		tempFile.createNewFile();
	    	    	} catch (IOException e) {     
	    	    		e.printStackTrace();
	    	    	}
	    	     }
	    	    
	    	    if (!isStart) {
		    	    try {
		    	    	// The file is truncated and then holds exactly one serialized ArrayList,
		    	    	// the whole list.
		    	    	fos = new FileOutputStream(tempFile);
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
	    	    	// Only the ArrayList type is checked by this cast; the elements are trusted to
	    	    	// be Bookmark objects.
	    	    	jjim_orders = (ArrayList<Bookmark>)ois.readObject();
	    	    	ois.close();
	    	    } catch (Exception e) {
	    	    	e.printStackTrace();
	    	    	// Closing the input on failure releases the file; jjim_orders keeps its
	    	    	// previous contents.
	    	    	try { if (fis != null) fis.close(); } catch (IOException e2) {}
	    	    }
	    	    
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	    	Context context = getApplicationContext();
	    	String msg = "SDcard is not ready to save the favourite.\r\n" +
	    				  "Please check if SDcard is properly mounted.";
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	    	storageUnavailable = 1;
	
	    } else {	    	
	    	Context context = getApplicationContext();
	    	String msg = "SDcard is not ready.\r\n" +
	    				  "Please check if SDcard is mounted.";
	    	Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	    	// Blocks favourites from being added until a later refresh finds the card mounted and
	    	// resets the flag to 0.
	    	storageUnavailable = 1;
	    }
    	return saved;
     }

    /**
     * Wraps the stream so resolveClass refuses any class other than ArrayList, java.lang classes
     * and classes in Bookmark's package, throwing InvalidClassException before loading it.
     */
    private static ObjectInputStream openBookmarkStream(FileInputStream fis) throws IOException {
        final String bookmarkName = Bookmark.class.getName();
        // The prefix includes the trailing dot, for example "mobile.science.test.", so packages
        // that merely start with the same letters are refused.
        final String appPackage = bookmarkName.substring(0, bookmarkName.lastIndexOf('.') + 1);
        return new ObjectInputStream(fis) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!name.equals(ArrayList.class.getName())
                        && !name.startsWith("java.lang.")
                        && !name.startsWith(appPackage)) {
                    throw new InvalidClassException(name, "Unexpected class in bookmark file");
                }
                return super.resolveClass(desc);
            }
        };
    }
    
}
