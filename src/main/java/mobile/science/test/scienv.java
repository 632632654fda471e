/*
 * Shows ten image buttons on the sci layout, and each one opens a fixed web address in the web
 * activity when the device is online. onCreate stores the vibrator and styles the header, the menu
 * image and the buttons. The two click handlers share that vibrator: one opens the options menu
 * from the menu image, and the other checks connectivity through checkNet before starting web with
 * the tapped button's address. The menu leads to Home or Favourites. The back key first empties
 * the app cache folder through the recursive clearApplicationCache.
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

public class scienv extends Activity {
   
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The vibrator is stored before any view work because both click handlers call
        // tvib.vibrate, and a null field would throw on the first tap.
        tvib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        setContentView(R.layout.sci);
        ImageView asb = (ImageView) findViewById(R.id.asb);
        // Alpha runs from 0 to 255, so 150 leaves the menu image about 59 percent opaque (150 /
        // 255).
        asb.getBackground().setAlpha(150);
        initListView();
       }
    
    /**
     * The order of ids ib1 to ib10 matches the branches in myClickHandler10, so a picture changed
     * here must stay paired with its address there.
     */
    private void initListView() {
    
    	ImageView iv = (ImageView) findViewById(R.id.imageView1);
    	// The image is set before getDrawable is read, so the alpha of 200 (about 78 percent of
    	// 255) lands on this new drawable rather than on the one the layout supplied.
    	iv.setImageResource(R.drawable.but_env);
    	iv.getDrawable().setAlpha(200);
    	((ImageButton)findViewById(R.id.ib1)).setBackgroundResource(R.drawable.env_enn);
    	((ImageButton)findViewById(R.id.ib2)).setBackgroundResource(R.drawable.env_ens);
    	((ImageButton)findViewById(R.id.ib3)).setBackgroundResource(R.drawable.env_po);
 		((ImageButton)findViewById(R.id.ib4)).setBackgroundResource(R.drawable.env_pa);
    	((ImageButton)findViewById(R.id.ib5)).setBackgroundResource(R.drawable.env_et);
 		((ImageButton)findViewById(R.id.ib6)).setBackgroundResource(R.drawable.env_d);
    	((ImageButton)findViewById(R.id.ib7)).setBackgroundResource(R.drawable.env_de);
  		((ImageButton)findViewById(R.id.ib8)).setBackgroundResource(R.drawable.env_em);
    	((ImageButton)findViewById(R.id.ib9)).setBackgroundResource(R.drawable.env_ep);
 		((ImageButton)findViewById(R.id.ib10)).setBackgroundResource(R.drawable.env_gsm);
    }
    
	/**
	 * Set once in onCreate and used by both click handlers for a 50 ms buzz on each tap.
	 */
	private Vibrator tvib;
	
    /**
     * Casts the tapped view to ImageView and buzzes, then opens the options menu only when that
     * view is the asb instance, compared by reference.
     */
    public void myClickHandler(View view)throws IllegalStateException{
    	ImageView tempImgV = (ImageView) view;
    	tvib.vibrate(50);

    	if (tempImgV == (ImageView)findViewById(R.id.asb)) {
    			openOptionsMenu();
    	}
    	
    	}
 
    /**
     * Buzzes on every tap, even when offline. With no usable network it shows a short toast and
     * starts nothing; otherwise it matches the tapped view by reference against ib1 to ib10 and
     * hands that button's address to web.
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
      	// ImageButton extends ImageView, so the cast lookup still yields the same object and == is
      	// a plain identity test; a view matching none of the ten ids falls through and nothing
      	// starts.
      	if(tempImgB == (ImageView)findViewById(R.id.ib1)){
       		Intent i = new Intent(this, web.class);
    		// Every branch puts its address under this same extra key, so only the string value
    		// differs between buttons.
    		i.putExtra("mobile.science.test.searchKey", "http://www.enn.com/");
    		startActivity(i);           }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib2)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.ens-newswire.com/");
    		startActivity(i);          }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib3)){
           		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.pollutiononline.com/");
    		startActivity(i);           }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib4)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.planetark.org/");
    		startActivity(i);       }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib5)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.earthtimes.org/");
    		startActivity(i);       }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib6)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.denix.osd.mil/");
    		startActivity(i);       }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib7)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.downtoearth.org.in/");
    		startActivity(i);       }
       	else if(tempImgB == (ImageView)findViewById(R.id.ib8)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.emagazine.com/");
    		startActivity(i);       }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib9)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.eponline.com/");
    		startActivity(i);       }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib10)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.greensolutionsmag.com/");
    		startActivity(i);       }

    	}
   
       }
 
    /**
     * Returns true only when an active network exists and is both connected and available;
     * getActiveNetworkInfo gives null when there is no default network, which counts as offline.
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
     * The superclass result is kept, and ids 1 and 2 are the values onOptionsItemSelected switches
     * on.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 1, Menu.NONE, "Home");
		menu.add(Menu.NONE, 2, Menu.NONE, "Favourites");
		return result;
        }
     
    /**
     * Id 1 starts ScienceActivity and id 2 starts fav, each on top of this activity; any other id
     * returns false so the framework handles it.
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
    // The cache is cleared before the superclass call, so the back key's normal handling still
    // follows the cleanup.
    if(keyCode == KeyEvent.KEYCODE_BACK) 
        clearApplicationCache(null);           
       return super.onKeyDown(keyCode, event);      
    }
   
    /**
     * Deletes every file below dir, recursing into subdirectories but never deleting the folders
     * themselves; a null dir means starting at the app cache folder. If listFiles returns null,
     * reading its length throws inside the try, and the empty catch ends the call quietly. Any
     * exception also skips the remaining entries at that level.
     */
    private void clearApplicationCache(File dir){
    if(dir==null) 
        dir = getCacheDir();
    // Guards the root call so listFiles is never invoked on a null folder.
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
