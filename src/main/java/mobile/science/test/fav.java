/*
 * Shows a list of saved favourites and bookmarks, stored as a serialized ArrayList<Bookmark> in a
 * file on external storage, and lets the user open, add or delete entries.
 * refreshBookmarkListItems is the one path for storage: with isStart false it first writes
 * jjim_orders to the file. When the card is mounted it then reads the file back into jjim_orders,
 * and in every case it rebuilds the list adapter. The URL entry dialog from the options menu adds
 * entries, and the list's context menu deletes them; both change jjim_orders and then call
 * refreshBookmarkListItems(false). storageUnavailable is set when the card is not writable, and it
 * blocks the add action and the empty-list hint.
 */
package mobile.science.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class fav extends Activity {
    
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    private static final int ALERT_DIALOG_URL_ENTRY = 1;
    /**
     * Item id for the "ADD" options entry; populateMenu registers the same resource id, so
     * onOptionsItemSelected can use it as a case label.
     */
    private static final int DIA = R.menu.menu;
    /**
     * Obtained in onCreate and used by myClickHandler for a short buzz, so that handler must not
     * run before onCreate.
     */
    private   Vibrator vibrator;
    
    //favorites
    protected ArrayList<Bookmark> jjim_orders = new ArrayList<Bookmark>();
    /**
     * Shared stream field: onCreate uses it to create the private file, and
     * refreshBookmarkListItems reuses it for the write to the card file.
     */
    protected FileOutputStream outputStream;
    /**
     * One name for both the app-private file created in onCreate and the file under the card
     * directory that holds the serialized list.
     */
    protected String FILENAME = "bookmark.ser";
    
    /**
     * A fresh adapter is set on it at the end of every refreshBookmarkListItems call.
     */
    protected ListView listViewB; // to show bookmarks
    /**
     * Item id added in the context menu listener and checked in onContextItemSelected.
     */
    protected final static int CONTEXTMENU_DELETEITEM = 0;
    /**
     * Set to 1 by refreshBookmarkListItems when the card is read-only or not mounted, and never
     * set back in this class; 1 blocks the add dialog and suppresses the empty-list hint.
     */
    int storageUnavailable;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //INITIALIZE VIBRATOR
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.newsfav);
        
	   	//SET ACTION BAR
	   	ImageView asb = (ImageView)findViewById(R.id.asb);
	   	// Alpha 150 out of 255 makes the action-bar image background partly transparent.
	   	asb.getBackground().setAlpha(150);
    	
	   	
        //INITIALIZE FILE FOR BOOKMARK
    	try {
          // MODE_PRIVATE creates bookmark.ser in internal storage, truncating any existing
          // content, and the stream is closed at once; the list itself is read from and written to
          // the card file.
          outputStream = openFileOutput(FILENAME, Context.MODE_PRIVATE);
          outputStream.close();
      	} catch (IOException e) {
   		e.printStackTrace();
      	}
        
        //INITIALIZE BOOKMARK LIST VIEW
        listViewB = (ListView)findViewById(R.id.listViewB);
    	// Loads the list from the card (isStart true, so nothing is written first) and attaches
    	// the listeners; listViewB must already be found, because the refresh sets its adapter.
    	initListViewB();
    	// The hint shows only when storage is usable and the loaded list is empty; if storage
    	// failed, the refresh has already shown its own toast.
    	if(storageUnavailable != 1 && jjim_orders.isEmpty()){Context context = getApplicationContext();
    	CharSequence text = "Please press MENU button to add new favourite.";
    	int duration = Toast.LENGTH_LONG;

    	Toast toast = Toast.makeText(context, text, duration);
    	toast.show();
    	}
    }
    
    /**
     * Fills the list from storage, then wires a tap to open the entry and a long press to offer
     * deletion.
     */
    private void initListViewB() {
        //INITIALISE LIST AND SET ON CLICK LISTENER
    	refreshBookmarkListItems(true);
        listViewB.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
 
            	// position indexes jjim_orders directly, which holds because the adapter set by
            	// the refresh wraps this same list object.
            	Bookmark p = jjim_orders.get(position);
            	// Entries of type "add" carry their key in the name and open ImgPanel; every other
            	// type opens web with its URL.
            	if(p.getType().equalsIgnoreCase("add")){
            	String final_url = jjim_orders.get(position).getName();
            	Intent intent = new Intent(fav.this, ImgPanel.class);
        		intent.putExtra("mobile.science.test.searchKey", final_url); // putting an extra value with our intent
            	// FLAG_ACTIVITY_SINGLE_TOP reuses the target activity if it is already on top
            	// instead of stacking another copy.
            	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		startActivity(intent);
            	
            	}else{
            	String final_url = jjim_orders.get(position).getUrl();
            	Intent intent = new Intent(fav.this, web.class);
        		intent.putExtra("mobile.science.test.searchKey", final_url); // putting an extra value with our intent
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		startActivity(intent);
            	}
            }
        });

        // Registering this listener makes a long press open the context menu; the chosen item
        // arrives in onContextItemSelected.
        listViewB.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { 
                menu.setHeaderTitle("Menu");
                menu.add(Menu.NONE, CONTEXTMENU_DELETEITEM, Menu.NONE, "Delete this favourite. ");
            }});
    }
    
    /** Returns true only when the list was written to the card. */
    private boolean refreshBookmarkListItems(Boolean isStart) {
     // Stays false when isStart is true, when the card is not mounted, or when serialization
     // throws.
     boolean saved = false;
     //State of SDCard
     String state = Environment.getExternalStorageState();
     // Only MEDIA_MOUNTED allows both writing and reading; the other branches only show a toast
     // and set the flag, so jjim_orders keeps its current contents.
     if (Environment.MEDIA_MOUNTED.equals(state)) {
     // We can read and write the media	 
    		 File path = new File("/sdcard/data/science_mag/");
    		 File tempFile = new File(path,FILENAME);
	    	 // The mkdirs result is only logged; if it fails, the file calls below throw, and
	    	 // those exceptions are caught.
	    	 if (!path.exists()){
	    		boolean dir_created = path.mkdirs(); Log.d("Debug", "dir_created: "+dir_created);
	    	 }
	    	 // A new empty file makes the read below throw EOFException, which is caught and
	    	 // leaves jjim_orders unchanged, so a first start shows an empty list.
	    	 if (!tempFile.exists()) {
	    	   	   try {
				tempFile.createNewFile();
	    	   	   } catch (IOException e) {
				e.printStackTrace();
	    	   	   }
	    	   } //just to initialize the file to avoid exception
	    		   
	    	 // On start the file is only read; otherwise the current list is written first, so the
	    	 // read below returns what was just saved.
	    	 if(!isStart){
	    	 try {
	    	  // FileOutputStream truncates the file, so each save replaces the whole list rather
	    	  // than appending to it.
	    	  outputStream = new FileOutputStream(tempFile);
	    	  ObjectOutputStream oos = new ObjectOutputStream(outputStream);
	    	  // ArrayList serialization needs every Bookmark to be Serializable; otherwise this
	    	  // throws, the catch runs and saved stays false.
	    	  oos.writeObject(jjim_orders);
	    	  oos.close();
	    	  saved = true;
	    	  } catch (Exception e) {
	    	      e.printStackTrace();
	    	      // Closes the underlying file stream if the object stream failed partway.
	    	      try { if (outputStream != null) outputStream.close(); } catch (IOException e2) {}
	    	    } 
	    	 } //to save data from orders
	    	 // The read runs whether or not the write succeeded.
	    	 FileInputStream fis = null;
	    	 try {
	    	  fis = new FileInputStream(tempFile);
	    	  ObjectInputStream ois = chemdef.openBookmarkStream(fis);
	    	  // The file contents replace the in-memory list; on any exception jjim_orders keeps
	    	  // its previous contents.
	    	  jjim_orders = (ArrayList<Bookmark>) ois.readObject();
	    	  ois.close();
	    	  } catch (Exception e) {
	    	      e.printStackTrace();
	    	      try { if (fis != null) fis.close(); } catch (IOException e2) {}
	    	  } 
    	 } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
     // We can only read the media
    	 Context context = getApplicationContext();
     CharSequence text = "SDcard is not ready to save the favourite.\r\nPlease check if SDcard is properly mounted.";
     int duration = Toast.LENGTH_LONG;

     Toast toast = Toast.makeText(context, text, duration);
     toast.show();
     storageUnavailable = 1;
    } else {
        //Something else is wrong. It may be one of many other states, but all we need
        //to know is we can neither read nor write
    	 Context context = getApplicationContext();
         CharSequence text = "SDcard is not ready.\r\nPlease check if SDcard is mounted.";
         int duration = Toast.LENGTH_LONG;

         Toast toast = Toast.makeText(context, text, duration);
         toast.show();
         storageUnavailable = 1;
    }
    	 // Built after jjim_orders may have been replaced, so the list view and the tap handler's
    	 // index lookups share one list.
    	 BookUrlAdapter b_adapter = new BookUrlAdapter(this, R.layout.row3, jjim_orders);
         listViewB.setAdapter(b_adapter);   
         return saved;
    }
    
    @Override 
    public boolean onContextItemSelected(MenuItem aItem) {
        // The menu info carries the position of the long-pressed row.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)aItem.getMenuInfo(); 
        boolean handled = false;
         switch (aItem.getItemId()) { 
             case CONTEXTMENU_DELETEITEM: 
            	 // The adapter wraps jjim_orders, so the object fetched here is the same one
            	 // removed below.
            	 Bookmark bookContexted = (Bookmark)listViewB.getAdapter().getItem(menuInfo.position);
            	 // ArrayList.remove(Object) drops the first element equal to this one, which here
            	 // is the element taken from the list.
            	 jjim_orders.remove(bookContexted); 
            	 // Writes the shortened list and reloads it, which also rebuilds the adapter.
            	 refreshBookmarkListItems(false);
            	 Context context = getApplicationContext();
            	 CharSequence text = "Favourite item deleted.";
            	 int duration = Toast.LENGTH_LONG;

  		    	 Toast toast = Toast.makeText(context, text, duration);
  		    	 toast.show();		    	 
                 handled = true; 
                 break; 
                 default : 
                 } 
            return handled; 
         }    
    
    
    /**
     * showDialog calls this only the first time for an id and reuses the built dialog and its
     * inflated view later, which is why OK resets the text fields.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch(id) {
        case ALERT_DIALOG_URL_ENTRY:
            // Final so the OK listener can read the fields from this same inflated view.
            final View urlEntryView =
                LayoutInflater.from(this).inflate(R.layout.alert_dialog_url_entry, null);
            dialog = new AlertDialog.Builder(this)
                .setView(urlEntryView)
                .setTitle("NEW")
                .setPositiveButton("OK",
                 new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // Get text from Name EditText
                            EditText editText = (EditText)urlEntryView.findViewById(R.id.name_edit);
                            String name = editText.getText().toString();
                            // Cleared so the reused dialog opens empty next time.
                            editText.setText("");
                            // Get text from URL EditText
                            editText = (EditText)urlEntryView.findViewById(R.id.url_edit);
                            String url = editText.getText().toString();
                            editText.setText("http://");
                            if(url.length()<10) {Toast.makeText(getApplicationContext(), "Invalid URL.", Toast.LENGTH_SHORT).show();
                            } else {
                            Bookmark p;
                            // Built from the entered name and URL, with the other two constructor
                            // arguments null.
                            p = new Bookmark(null,name,null,url);
                            // Type "fav" makes the adapter show the favourite icon with the URL as
                            // the second line, and a tap opens web.
                            p.setType("fav");
                            jjim_orders.add(p);
                            //SAVE DATA
                            boolean saved = refreshBookmarkListItems(false);
                            //DISPLAY DATA
        		    		listViewB = (ListView)findViewById(R.id.listViewB);
        		    		Context context = getApplicationContext();
        		            // Text depends on the flag returned by the refresh, so a failed write
        		            // is reported.
        		            CharSequence text = saved ? "New favourite saved." : "New favourite could not be saved.";
        		            int duration = Toast.LENGTH_LONG;

        		            Toast toast = Toast.makeText(context, text, duration);
        		            toast.show();
                            }
                        } catch (NullPointerException e) {
                            // Catches a NullPointerException, such as one from a text field
                            // missing in the inflated view, so the click does not crash the
                            // activity.
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("Cancel",
                 new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .create();
            break;
        default:
            break;
        }
        // Null for any id other than ALERT_DIALOG_URL_ENTRY.
        return dialog;
    }
    
    
    @Override 
	public void onConfigurationChanged(Configuration newConfig) { 
		super.onConfigurationChanged(newConfig); 
    } 
    
    
    //ACTION BAR MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    
     // Items are added before the superclass call, so they are in the menu that gets shown.
     populateMenu(menu);
     return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    // Defaults to true; only the default branch asks the superclass.
    boolean handled = true;
    Intent intent2;	
    
    switch (item.getItemId()) {
    case DIA:{
		// Once the refresh has reported storage unavailable, the add dialog is never shown in this
		// activity instance.
		if(storageUnavailable != 1){
		showDialog(ALERT_DIALOG_URL_ENTRY);
		}
		else
		{    	 
			Context context = getApplicationContext();
	         CharSequence text = "SDcard is not ready.\r\nPlease check if SDcard is mounted.";
	         int duration = Toast.LENGTH_LONG;

	         Toast toast = Toast.makeText(context, text, duration);
	         toast.show();
		}
        break;
        }
    	
    // Id 3 is the "MORE" item from populateMenu.
    case 3:
    	Intent	intent5 = new Intent(fav.this, mo.class);
    	startActivity(intent5);
    	break;
    
    // Id 1 is the "Home" item from populateMenu.
    case 1:
    	intent2 = new Intent(fav.this, ScienceActivity.class);
    	startActivity(intent2);
    	break;
    	
    default:
     handled = super.onOptionsItemSelected(item);
     break;
    }
    return handled;
   }
    
    
    private void populateMenu(Menu menu) {
     menu.add(Menu.NONE, 1, Menu.NONE, "Home");
     menu.add(Menu.NONE, R.menu.menu, Menu.NONE, "ADD");
     menu.add(Menu.NONE, 3, Menu.NONE, "MORE");
    }
    
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The cache is cleared before the default back handling runs.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			
			clearApplicationCache(null);			
		}
		return super.onKeyDown(keyCode, event);

	}
	
	/**
	 * Recursively deletes every file under the cache directory, starting at getCacheDir when given
	 * null; directories are emptied but not themselves deleted.
	 */
	private void clearApplicationCache(File dir){
        if(dir==null)
        dir = getCacheDir();
        if(dir==null)
            return;
        // listFiles returns null when the directory cannot be listed; the resulting exception,
        // like any in the loop, is swallowed by the empty catch.
        File[] children = dir.listFiles();
        try{
            for(int i=0;i<children.length;i++)
                if(children[i].isDirectory())
                    clearApplicationCache(children[i]);
                else children[i].delete();
        }
        catch(Exception e){}
    }


   //URL BOOKMARK
    	private class BookUrlAdapter extends ArrayAdapter<Bookmark> {
    		/**
    		 * The same list object passed to the superclass, which is jjim_orders when built by
    		 * the refresh.
    		 */
    		private ArrayList<Bookmark> items;
    	    
    		//arrayadapter for the favourites list view
    		public BookUrlAdapter(Context context, int textViewResourceId, ArrayList<Bookmark> items) {
    		     super(context, textViewResourceId, items);
    		     this.items = items;
    		}
    	     
    		@Override
    		public View getView(int position, View convertView, ViewGroup parent) {
    			 
    		    // Reuses a recycled row when given one and inflates row3 only otherwise.
    		    View v = convertView;
    		    if (v == null) {
    		        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		        v = vi.inflate(R.layout.row3, null);
    		    }

    		    Bookmark p = items.get(position);

    		    if (p != null) {

                TextView tt = (TextView) v.findViewById(R.id.toptext);
            	TextView tt2 = (TextView) v.findViewById(R.id.bottomtext);
            	ImageView iv = (ImageView) v.findViewById(R.id.ImageView01);
            	// Types "bookmark" and "add" get the bkmark icon and "fav" gets jjim; other types
            	// keep whatever background the recycled view had.
            	if(iv != null){
            		//set read and bookmark imageview
            		Drawable bkmrkImgSrc = getResources().getDrawable(R.drawable.bkmark);
            		Drawable favmrkImgSrc = getResources().getDrawable(R.drawable.jjim);
            		if(p.getType().equalsIgnoreCase("bookmark")){
             		iv.setBackgroundDrawable(bkmrkImgSrc);
             	}
            		if(p.getType().equalsIgnoreCase("fav")){
            		iv.setBackgroundDrawable(favmrkImgSrc);
            	}
            		if(p.getType().equalsIgnoreCase("add")){
                		iv.setBackgroundDrawable(bkmrkImgSrc);
                	}
            	}
            	
            	// Second line: "add" shows "IMAGES", "fav" shows the URL, and any other type shows
            	// the description.
            	if (tt != null && p.getType().equalsIgnoreCase("add")) {
            	      tt.setText(p.getName());  
            	      tt2.setText("IMAGES");
            	   }
            	else
            	if (tt != null && p.getType().equalsIgnoreCase("fav")) {
              	      tt.setText(p.getName());  
              	      tt2.setText(p.getUrl());
              	   } else {
            		
            	      tt.setText(p.getName());  
            	      tt2.setText(p.getDscrpt());
            	      }
            	
    		    }    
    			return v;
    		}
    	}
    	
    	public void myClickHandler(View v) throws IllegalStateException {

    		
    		// The cast assumes this handler is only invoked with ImageViews.
    		ImageView tempImgV = (ImageView) v;
    		// Buzzes for 50 ms on every call, before the view is checked.
    		vibrator.vibrate(50);
    		
    		// Reference comparison with the action-bar view; only that view opens the options
    		// menu.
    		if(tempImgV ==  (ImageView)findViewById(R.id.asb)){
    			openOptionsMenu();
    		    }
    }
   //URL BOOKMARK        
}
