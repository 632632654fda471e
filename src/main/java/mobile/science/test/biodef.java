/*
 * Biology screen: shows fixed text and a search field prefilled with the subject name. A search
 * action, or ImageButton01, passes the text to ImgPanel, but only when checkNet finds a
 * connection. ImageButton05 saves the text as a favourite. refreshListItems keeps jjim_orders in
 * step with a serialized ArrayList file on external storage and sets storageUnavailable, which
 * myClickHandler50 reads to decide whether to add. The menu opens a further biology screen or the
 * favourites screen.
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

public class biodef extends Activity {	
	private Vibrator tvib;	
	/**
	 * Stream field shared by the private-file open in onCreate and each write in refreshListItems.
	 */
	protected FileOutputStream fos;
	/**
	 * In-memory favourites; each successful read in refreshListItems replaces this list with a new
	 * one.
	 */
	protected ArrayList<Bookmark> jjim_orders = new ArrayList<Bookmark>(); 
	/**
	 * Same name used for the private app file opened in onCreate and for the favourites file on
	 * external storage.
	 */
	protected String FILENAME = "bookmark.ser";
	/**
	 * Set to 1 when external storage is not writable, and back to 0 when refreshListItems finds it
	 * mounted again. While it is 1, favourites cannot be added.
	 */
	int storageUnavailable;	
	private EditText editText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		tvib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
		setContentView(R.layout.biodef);
						
	    ImageView asb = (ImageView)findViewById(R.id.asb);           
	    asb.getBackground().setAlpha(150);
       
	       try {
		   	      // MODE_PRIVATE creates the private file, or truncates it to empty if it exists;
		   	      // it is closed at once with nothing written.
		   	      fos = openFileOutput(FILENAME, 
		   	      MODE_PRIVATE);
		   	      fos.close();} catch (IOException e) {
		   	      e.printStackTrace();
		   	       }
	       
           ImageView im = (ImageView) findViewById(R.id.imageView1);	        
	       im.getDrawable().setAlpha(200);	
	       	  	       		        	       
	       TextView mt = (TextView)findViewById(R.id.tbtc1);
	       	mt.setText("'bio' means life or living organism; 'logy' means the science. \n\nIt is natural science to understand what the phenomenon of life is, and is the study of diverse organisms including human beings.\n\nFurthermore, ultimate purpose of the studying is to improve the quality of human life and the pursuit of happiness throughout the understanding of life in the environment surrounding.\n\nThe biology is an extremely wide range of disciplines, including chemistry, physics and materials science.");
	       	
			editText = (EditText) findViewById(R.id.EditText01);
			// Prefilled so a search works without typing.
			editText.setText("Biology");
						
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {	
					String editTextStr;	
					// Only the search action is handled, and empty text is ignored without any
					// message.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						editTextStr = editText.getText().toString();		
						if (!editTextStr.equals("")) {
							if(checkNet() == true) { 
	  	                        		Intent intent = new Intent(biodef.this,ImgPanel.class);
	  	                        		// ImgPanel receives the query under this extra key.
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
	 				// Returns false even after starting the search, so the input method's default
	 				// handling still runs.
	 				return false;	
	 			}
	 		});  					
	   }  
	
	
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		 boolean result = super.onCreateOptionsMenu(menu);
		 // Ids 1 and 2 must match the cases in onOptionsItemSelected.
		 menu.add(Menu.NONE, 1, Menu.NONE, "MORE");
		 menu.add(Menu.NONE, 2, Menu.NONE, "Favourites");
		 return result;
	 }

	 /* Handles item selections */
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 switch (item.getItemId()) {
		 case 1:
			 Intent intent2 = new Intent(this,scibio.class);
	         startActivity(intent2);
             return true;
		 case 2:	        
			    Intent intent5 = new Intent(this,fav.class);
	            startActivity(intent5);
           return true;
		 }
		 return false;
	 }
	
	/**
	 * Returns true only when an active network exists and reports both connected and available; no
	 * active network (null) gives false.
	 */
	private boolean checkNet() {
		  boolean connected = false;

		  ConnectivityManager conMgr = (ConnectivityManager) getBaseContext().
		        getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo i = conMgr.getActiveNetworkInfo();
		  
		  if (i != null && i.isConnected() && i.isAvailable()) {
		    connected = true;
		  }
		  return connected;
	}   
	 /**
	  * Only asb does anything here, opening the options menu; any other image just vibrates.
	  */
	 public void myClickHandler(View v) throws IllegalStateException {
	    	ImageView tempImgV = (ImageView)v;
	    	tvib.vibrate(50);	           	    	
	    	if (tempImgV == (ImageView)findViewById(R.id.asb)) {
				 openOptionsMenu();
	    	}
	    }
	 /**
	  * Reads the field text once and then acts on the tapped button. ImageButton01 runs the same
	  * search as the editor action but hides the keyboard first. ImageButton05 adds the text to
	  * favourites unless it is empty, already stored, or storage is unavailable.
	  */
	 public void myClickHandler50(View v) throws IllegalStateException {
    	ImageButton tempBtn = (ImageButton)v;    	     
        int d;         
        String editTextStr = editText.getText().toString(); 
     if (tempBtn == (ImageButton)findViewById(R.id.ImageButton01)) {
    	 
    	 	tvib.vibrate(50);
    	 	    	 	    	 	 
			if (!editTextStr.equals("")) {
					if(checkNet() == true) {
 	                  Intent intent = new Intent(biodef.this,ImgPanel.class);
 	                  intent.putExtra("mobile.science.test.searchKey", editTextStr);
 	                  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
 	                  // Hides the keyboard before the next screen opens.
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
    } else if (tempBtn == (ImageButton)findViewById(R.id.ImageButton05)) {  //Favourite
    		tvib.vibrate(50);   // feedback    		
    	 	// Loads the saved list first so the duplicate check sees names already on file. This
    	 	// call also sets storageUnavailable when storage is unavailable.
    	 	refreshListItems(true);
    	 	// Names match by exact, case-sensitive equals, so "Biology" and "biology" are stored
    	 	// as two entries.
    	 	boolean isDuplicate = false;

    	 	try {    	 		
    	 		if (!editTextStr.equals("")) {
	    	 		Bookmark ji;
	    	 	 	// Only the name is set; the description and URL stay null and the type is
	    	 	 	// marked "add".
	    	 	 	ji = new Bookmark(null, editTextStr, null, null);
	    	 	 	
	   	 	  	    ji.setType("add");
	   	 	  	 	// The loop never breaks, so it scans every stored entry; one match is enough
	   	 	  	 	// to set isDuplicate.
	   	 	  	 	for (d = 0; d < jjim_orders.size(); d++) {
			            Bookmark testBk = jjim_orders.get(d);		                    
			            if(testBk.getName().equals(ji.getName())) {	         //de-duplicated posting
							isDuplicate = true;			                    				
			            }
	   	 	  	 	}                 
	   		
			   	 	// Rewrites the loaded list unchanged and reads it back, which also sets
			   	 	// storageUnavailable again before the check below.
			   	 	refreshListItems(false);

			   	 	// storageUnavailable is checked only after the loads above, because those calls are
			   	 	// what set it.
			   	 	if(storageUnavailable != 1 && !isDuplicate) {
						// The new entry is added before writing; the read-back inside
						// refreshListItems then replaces the list with what the file holds.
						jjim_orders.add(ji);  
						boolean saved = refreshListItems(false);
	
						   Context context = getApplicationContext();
						   // saved is true only when the write finished, so a failed write shows
						   // the second message even though the entry stays in memory.
						   CharSequence text = saved ? "Added to Favourites" : "Could not be added to Favourites";
						   int duration = Toast.LENGTH_SHORT;

						   Toast toast = Toast.makeText(context, text, duration);
						   toast.show();				    	  	    		         
	
	
			   	 	}  else if (storageUnavailable != 1 && isDuplicate) {
			   	 		// Rewrites the unchanged list once more before saying so. When
			   	 		// storageUnavailable is 1, neither branch runs and the toast from
			   	 		// refreshListItems is the only feedback.
			   	 		refreshListItems(false);
			   	 		Context context = getApplicationContext();
			   	 		CharSequence text = "Already Exists";
			   	 		int duration = Toast.LENGTH_SHORT;

			   	 		Toast toast = Toast.makeText(context, text, duration);
			   	 		toast.show();	
			   	 	}
    	 		}

    	 	} catch (NullPointerException e) {
    	 		// A NullPointerException anywhere in the add path, such as a stored entry with a
    	 		// null name, is printed and shows no message.
    	 		e.printStackTrace();
    	 	}
    	}  
     }    


    /**
     * When isStart is true, this only reads the file into jjim_orders. When it is false, it first
     * writes jjim_orders over the file and then reads it back. Either way, the list becomes
     * whatever the file holds whenever the read succeeds.
     * Returns true only when the list was written to the card.
     */
    private boolean refreshListItems(Boolean isStart) {
    	boolean saved = false;

	       String state = Environment.getExternalStorageState();	       
	       // Only a fully mounted card is read or written; read-only and all other states show a
	       // toast and set storageUnavailable to 1.
	       if (Environment.MEDIA_MOUNTED.equals(state)) {
              	storageUnavailable = 0;
              	File path = new File("/sdcard/data/science_mag/");
              	File tempFile = new File(path, FILENAME);
        
              	if(!path.exists()) {
              		// The mkdirs result is only logged; if it fails, createNewFile below throws an
              		// IOException, which is printed.
              		boolean dir_created = path.mkdirs();
              		Log.d("Debug", "dir_created: " + dir_created);
              	}
              
		    	// On first use this creates an empty file. Reading it makes the ObjectInputStream
		    	// constructor fail, which is caught, so the list stays as it was.
		    	if(!tempFile.exists()) {
              		try {
						tempFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
        	  	}
              
              if(!isStart) { 
          	      try{	            	   
                     // Opening truncates the file, so each save rewrites the whole list rather
                     // than appending.
                     fos = new FileOutputStream(tempFile); 
                     ObjectOutputStream oos = new ObjectOutputStream(fos);                                    
                     oos.writeObject(jjim_orders);                              
                     oos.close(); 
                     // Set only after writeObject and close both return without an exception.
                     saved = true;
          	      } catch (Exception e) {
          	    	  e.printStackTrace();
          	    	  try { if (fos != null) fos.close(); } catch (IOException e2) {}
          	      }
              }            
  	      	      
         	  FileInputStream fis = null;
         	  try{
         		  fis = new FileInputStream(tempFile);
         		  ObjectInputStream ois = new ObjectInputStream(fis) {
         			  @Override
         			  protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
         				  String name = desc.getName();
         				  if (!name.equals(ArrayList.class.getName())
         						  && !name.equals(Bookmark.class.getName())
         						  && !name.equals(String.class.getName())) {
         					  throw new InvalidClassException(name, "Unexpected class in bookmark file");
         				  }
         				  return super.resolveClass(desc);
         			  }
         		  };
         		  // On success this replaces jjim_orders; on any failure the previous list,
         		  // including an entry just added, stays in memory.
         		  jjim_orders = (ArrayList<Bookmark>) ois.readObject();
         		  ois.close();
         	  } catch (Exception e) {
         		  e.printStackTrace();
         		  // Closes the input stream on the failure path, since ois.close is skipped there.
         		  try { if (fis != null) fis.close(); } catch (IOException e2) {}
         	  }           

	  } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		  //confirm SDcard mount
		  Context context = getApplicationContext();
		  CharSequence text = "SDcard is not ready to save the favourite.\r\nPlease check if SDcard is properly mounted.";
		  int duration = Toast.LENGTH_LONG;
		  Toast.makeText(context, text, duration).show();
		  // A read-only card counts as unavailable, so favourites cannot be added.
		  storageUnavailable = 1;
	  } else {
		  Context context = getApplicationContext();
		  CharSequence text = "SDcard is not ready.\r\nPlease check if SDcard is mounted.";
		  int duration = Toast.LENGTH_LONG;
		  Toast.makeText(context, text, duration).show();
		  storageUnavailable = 1;
	  }
    	// false whenever isStart is true, the card is not mounted, or the write failed.
    	return saved;
  }
}
