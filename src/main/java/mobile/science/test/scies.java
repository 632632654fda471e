/*
 * Lists ten earth science web addresses as image buttons on the same sci layout the other screens
 * use, with its own header image and button pictures. onCreate stores the vibrator and styles the
 * views. myClickHandler opens the options menu from the menu image. myClickHandler10 checks the
 * network with checkNet and then starts web with the tapped button's address. The options menu
 * goes to Home or Favourites, and pressing back empties the cache folder before the default back
 * handling runs.
 */
package mobile.science.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class scies extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any tap, since both click handlers vibrate through this field before
        // doing anything else.
        tvib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        setContentView(R.layout.sci);
        ImageView asb = (ImageView) findViewById(R.id.asb);
        // With alpha on a 0 to 255 scale, 150 makes the menu image roughly 59 percent opaque.
        asb.getBackground().setAlpha(150);
        initListView();       }
    
    /**
     * Buttons ib1 to ib10 receive their pictures here in the same order myClickHandler10 assigns
     * their addresses, so the two lists must change together.
     */
    private void initListView() {
    
    	ImageView iv = (ImageView) findViewById(R.id.imageView1);
    	// Replacing the image first means the later setAlpha(200), about 78 percent opacity,
    	// applies to the new drawable.
    	iv.setImageResource(R.drawable.but_es);
    	iv.getDrawable().setAlpha(200);
    	((ImageButton)findViewById(R.id.ib1)).setBackgroundResource(R.drawable.es_agi);
    	((ImageButton)findViewById(R.id.ib2)).setBackgroundResource(R.drawable.es_blm);
    	((ImageButton)findViewById(R.id.ib3)).setBackgroundResource(R.drawable.es_rw);
 		((ImageButton)findViewById(R.id.ib4)).setBackgroundResource(R.drawable.es_g);
    	((ImageButton)findViewById(R.id.ib5)).setBackgroundResource(R.drawable.es_gsa);
 		((ImageButton)findViewById(R.id.ib6)).setBackgroundResource(R.drawable.es_nhc);
    	((ImageButton)findViewById(R.id.ib7)).setBackgroundResource(R.drawable.es_nos);
  		((ImageButton)findViewById(R.id.ib8)).setBackgroundResource(R.drawable.es_sr);
    	((ImageButton)findViewById(R.id.ib9)).setBackgroundResource(R.drawable.es_rs);
 		((ImageButton)findViewById(R.id.ib10)).setBackgroundResource(R.drawable.es_wc);
    }
    
	/**
	 * Shared by both click handlers, each of which gives a 50 ms vibration per tap.
	 */
	private Vibrator tvib;
	
    /**
     * Only the asb image opens the options menu; any other view passed here still buzzes but does
     * nothing more.
     */
    public void myClickHandler(View view)throws IllegalStateException{
    	ImageView tempImgV = (ImageView) view;
    	tvib.vibrate(50);

    	if (tempImgV == (ImageView)findViewById(R.id.asb)) {
    			openOptionsMenu();
    	}
    	
    	}
    
    /**
     * The vibration comes before the network test, so even offline taps buzz. Offline, a short
     * toast appears and no activity starts; online, the tapped view is matched by identity against
     * ib1 to ib10.
     */
    public void myClickHandler10(View view)throws IllegalStateException{
    	ImageButton tempImgB = (ImageButton) view;
    	tvib.vibrate(50);
    	if(!checkNet()){
    	  	Context context = getApplicationContext();
        	CharSequence text = "Please check Internet connection.";
        	int duration = Toast.LENGTH_SHORT;

        	Toast toast = Toast.makeText(context, text, duration);
        	toast.show();
    	}else{
      	// The == test works across the casts because ImageButton is a subclass of ImageView; no
      	// match means no activity starts.
      	if(tempImgB == (ImageView)findViewById(R.id.ib1)){
       		Intent i = new Intent(this, web.class);
    		// Each branch builds a fresh intent for web, carrying the address under the one extra
    		// key all branches share.
    		i.putExtra("mobile.science.test.searchKey", "http://www.agiweb.org/");
    		startActivity(i);        }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib2)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.blm.gov/");
    		startActivity(i);          }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib3)){
           		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.rockware.com/");
    		startActivity(i);           }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib4)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://geology.com/");
    		startActivity(i);       }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib5)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.geosociety.org/");
    		startActivity(i);       }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib6)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.nhc.noaa.gov/");
    		startActivity(i);        }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib7)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://oceanservice.noaa.gov/");
    		startActivity(i);       }
       	else if(tempImgB == (ImageView)findViewById(R.id.ib8)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.onthesnow.com/");
    		startActivity(i);       }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib9)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.realsurf.com/");
    		startActivity(i);       }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib10)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.weather.com/");
    		startActivity(i);       }

    	}
   
       }
    
    /**
     * Answers false when no active network exists (a null NetworkInfo), or when the one found is
     * not connected or not available; true needs all three checks to pass.
     */
    private boolean checkNet() {
    	
    	ConnectivityManager conMgr =  (ConnectivityManager)getBaseContext ().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo i = conMgr.getActiveNetworkInfo();
    	if (i == null)
    		return false;
    	if (!i.isConnected())
    		return false;
    	if (!i.isAvailable())
    		return false;
    	return true;
    	}
    
    /**
     * Adds Home as id 1 and Favourites as id 2 while returning whatever the superclass decided.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 1, Menu.NONE, "Home");
		menu.add(Menu.NONE, 2, Menu.NONE, "Favourites");
		return result;
        }
     
    /**
     * Returns true after starting ScienceActivity or fav for ids 1 and 2; any other id returns
     * false so default menu handling continues.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
	    	Intent i = new Intent(this, ScienceActivity.class);
	        startActivity(i);
			return true;
		case 2:
	    	Intent i5 = new Intent(this, fav.class);
	        startActivity(i5);
			return true;
		}
		return false;
        }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the back key triggers the cleanup, and the superclass still receives every key
    // afterwards.
    if(keyCode == KeyEvent.KEYCODE_BACK) 
        clearApplicationCache(null);           
       return super.onKeyDown(keyCode, event);      
    }
   
    /**
     * Walks the cache tree depth-first, deleting files and emptying subfolders without removing
     * the folders. A null listing throws at children.length inside the try, and the empty catch
     * swallows it, along with any other failure that cuts the loop short.
     */
    private void clearApplicationCache(File dir){
    if(dir==null) 
        dir = getCacheDir();
    // Stops the root call when no cache folder is returned, so listFiles is never called on null.
    if(dir==null)
    return ;
    File[] children = dir.listFiles();
        try{
    	for(int i=0;i<children.length;i++)
    	if(children[i].isDirectory())
    	clearApplicationCache(children[i]);
    	else children[i].delete();
    }
    	catch(Exception e){ 
    	}
    }
    
}
