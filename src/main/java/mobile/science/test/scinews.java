/*
 * Offers ten science news web addresses as image buttons on the shared sci layout, keeping the
 * header image the layout provides. onCreate stores the vibrator and styles the views. Taps on the
 * menu image open the options menu. Taps on a button first pass checkNet and then start web with
 * that button's address. Its menu holds only Favourites, and the back key empties the cache folder
 * before the default back handling runs.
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

public class scinews extends Activity {
    /** Called when the activity is first created. */
    @Override
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both click handlers call vibrate on this field, so it has to be set before the layout
        // can receive taps.
        tvib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        setContentView(R.layout.sci);
        ImageView asb = (ImageView) findViewById(R.id.asb);
        // An alpha of 150 out of 255 leaves the menu image about 59 percent opaque.
        asb.getBackground().setAlpha(150);
        initListView();
      }
    
    /**
     * No image is set on imageView1 here, so the layout's own drawable is the one faded. The ib1
     * to ib10 order must match the address branches in myClickHandler10.
     */
    private void initListView() {
    	ImageView img0 = (ImageView) findViewById(R.id.imageView1);
    	// An alpha of 200 out of 255 gives about 78 percent opacity.
    	img0.getDrawable().setAlpha(200);
    	((ImageButton)findViewById(R.id.ib1)).setBackgroundResource(R.drawable.new_sd);//ScienceDaily
    	((ImageButton)findViewById(R.id.ib2)).setBackgroundResource(R.drawable.new_dm);//Discover Magazine
    	((ImageButton)findViewById(R.id.ib3)).setBackgroundResource(R.drawable.new_n);//Nature
        ((ImageButton)findViewById(R.id.ib4)).setBackgroundResource(R.drawable.new_ns);//New Scientist
    	((ImageButton)findViewById(R.id.ib5)).setBackgroundResource(R.drawable.new_sa);//Scientific American
    	((ImageButton)findViewById(R.id.ib6)).setBackgroundResource(R.drawable.new_sn);//Science News
        ((ImageButton)findViewById(R.id.ib7)).setBackgroundResource(R.drawable.new_s);//Science
        ((ImageButton)findViewById(R.id.ib8)).setBackgroundResource(R.drawable.new_as);//Air & Space
  		((ImageButton)findViewById(R.id.ib9)).setBackgroundResource(R.drawable.new_sc);//Scientific Computing
        ((ImageButton)findViewById(R.id.ib10)).setBackgroundResource(R.drawable.new_snd);//Science News Daily
    }
    
    /**
     * Set in onCreate and used for a 50 ms buzz in both click handlers.
     */
    private Vibrator tvib;
	
    /**
     * Opens the options menu only when the tapped view is the very asb instance; other views only
     * buzz.
     */
    public void myClickHandler(View view)throws IllegalStateException{
    	ImageView tempImgV = (ImageView) view;
    	tvib.vibrate(50);

    	if (tempImgV == (ImageView)findViewById(R.id.asb)) {
    			openOptionsMenu();
    	}
    	
    }
    
    /**
     * Vibrates before testing the network. When offline it shows a short toast and launches
     * nothing; when online it compares the tapped view by reference against ib1 to ib10 and starts
     * web with the matching address.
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
      	// Reference equality holds across the ImageView cast because ImageButton is an ImageView;
      	// a view outside ib1 to ib10 starts nothing.
      	if(tempImgB == (ImageView)findViewById(R.id.ib1)){
       		Intent i = new Intent(this, web.class);
    		// The extra key is identical in all ten branches; only the address string changes.
    		i.putExtra("mobile.science.test.searchKey", "http://www.sciencedaily.com/");
    		startActivity(i);            }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib2)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://discovermagazine.com/");
    		startActivity(i);            }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib3)){
           		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.nature.com/");
    		startActivity(i);           }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib4)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.newscientist.com/");
    		startActivity(i);          }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib5)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.scientificamerican.com/");
    		startActivity(i);         }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib6)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.sciencenews.org/");
    		startActivity(i);           }
    	else if(tempImgB == (ImageView)findViewById(R.id.ib7)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.sciencemag.org/");
    		startActivity(i);           }
     	else if(tempImgB == (ImageView)findViewById(R.id.ib8)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.airspacemag.com/");
    		startActivity(i);          }
     	else if(tempImgB == (ImageView)findViewById(R.id.ib9)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.scientificcomputing.com/");
    		startActivity(i);           }
       	else if(tempImgB == (ImageView)findViewById(R.id.ib10)){
       		Intent i = new Intent(this, web.class);
    		i.putExtra("mobile.science.test.searchKey", "http://www.sciencenewsdaily.org/");
    		startActivity(i);           }
    	}
   
       }
    
    /**
     * Treats a missing active network (null NetworkInfo) as offline, and also needs the network to
     * report both connected and available before returning true.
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
     * Adds only Favourites with id 1, the one id onOptionsItemSelected acts on.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 1, Menu.NONE, "Favourites");
		return result;
        }
     
    /**
     * Id 1 starts fav; any other id returns false so the framework's default handling applies.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
	    	Intent i = new Intent(this, fav.class);
	        startActivity(i);
			return true;
		}
		return false;
        }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Clearing happens first, then the superclass still processes the back key as usual.
    if(keyCode == KeyEvent.KEYCODE_BACK) 
        clearApplicationCache(null);           
       return super.onKeyDown(keyCode, event);      
    }
   
    /**
     * Recursively deletes files under the cache folder, or under dir when one is given, but never
     * deletes the folders themselves. A null result from listFiles throws at children.length
     * inside the try, and the empty catch ends that level silently. Any thrown exception also
     * skips that level's remaining entries.
     */
    private void clearApplicationCache(File dir){
    if(dir==null) 
        dir = getCacheDir();
    // Returns early if the cache folder lookup gives null, before any listing is attempted.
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
