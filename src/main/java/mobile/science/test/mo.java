/*
 * Shows two sections of ten image buttons, each tied to one fixed web address, plus an action-bar
 * image that opens the options menu. onCreate sets the layout, and initListView then gives each
 * header and button its drawable. myClickHandler10 takes a tapped button, checks for a network
 * connection and starts web with the matching address under the searchKey extra, or shows a toast
 * when offline. The options menu has one Home item that opens ScienceActivity, and the back key
 * empties the cache directory.
 */
package mobile.science.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

public class mo extends Activity {

	/**
	 * Obtained in onCreate; both click handlers buzz through it, so they must not run before
	 * onCreate.
	 */
	private   Vibrator vibrator;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //INITIALIZE VIBRATOR
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.mo);
	   	//SET ACTION BAR
	   	ImageView asb = (ImageView)findViewById(R.id.asb);
	   	// Alpha 150 out of 255 makes the action-bar image background partly transparent.
	   	asb.getBackground().setAlpha(150);
        
        // Runs after setContentView, since it looks up every button in this layout.
        initListView();
    }
    
    /**
     * Sets the two section header images and the backgrounds of the twenty buttons; it changes
     * only images and attaches no listeners.
     */
    private void initListView() {

    	//to grey out button at init
    	ImageView ivhn = (ImageView)findViewById(R.id.imageViewhn1);  
    	// The header image is set first, so getDrawable below returns this drawable.
    	ivhn.setImageResource(R.drawable.but_new);
		Drawable alpha0=ivhn.getDrawable();
		// Alpha 200 out of 255 dims the first header slightly.
		alpha0.setAlpha(200);
    	
    // ibhn1 to ibhn10 form the first section; their order matches the first ten branches in
    // myClickHandler10.
    ImageButton ibhn1 = (ImageButton)findViewById(R.id.ibhn1);
    ibhn1.setBackgroundResource(R.drawable.new_sd);
    ImageButton ibhn2 = (ImageButton)findViewById(R.id.ibhn2);
    ibhn2.setBackgroundResource(R.drawable.new_dm);      
    ImageButton ibhn3 = (ImageButton)findViewById(R.id.ibhn3);
    ibhn3.setBackgroundResource(R.drawable.new_n);
    ImageButton ibhn4 = (ImageButton)findViewById(R.id.ibhn4);
    ibhn4.setBackgroundResource(R.drawable.new_ns);      
    ImageButton ibhn5 = (ImageButton)findViewById(R.id.ibhn5);
    ibhn5.setBackgroundResource(R.drawable.new_sa);
    ImageButton ibhn6 = (ImageButton)findViewById(R.id.ibhn6);
    ibhn6.setBackgroundResource(R.drawable.new_sn);      
    ImageButton ibhn7 = (ImageButton)findViewById(R.id.ibhn7);
    ibhn7.setBackgroundResource(R.drawable.new_s);
    ImageButton ibhn8 = (ImageButton)findViewById(R.id.ibhn8);
    ibhn8.setBackgroundResource(R.drawable.new_as);      
    ImageButton ibhn9 = (ImageButton)findViewById(R.id.ibhn9);
    ibhn9.setBackgroundResource(R.drawable.new_sc);      
    ImageButton ibhn10 = (ImageButton)findViewById(R.id.ibhn10);
    ibhn10.setBackgroundResource(R.drawable.new_snd);      
    
    // Header for the second section, dimmed the same way with alpha 200.
    ImageView iv = (ImageView)findViewById(R.id.imageView1);  
	iv.setImageResource(R.drawable.but_mo);
	Drawable alpha1=iv.getDrawable();
	alpha1.setAlpha(200);    	
   	
    // ib1 to ib10 form the second section and match the last ten branches in myClickHandler10.
    ImageButton ib1 = (ImageButton)findViewById(R.id.ib1);
    ib1.setBackgroundResource(R.drawable.mo_ps);
    ImageButton ib2 = (ImageButton)findViewById(R.id.ib2);
    ib2.setBackgroundResource(R.drawable.mo_nsf);      
    ImageButton ib3 = (ImageButton)findViewById(R.id.ib3);
    ib3.setBackgroundResource(R.drawable.mo_sq);
    ImageButton ib4 = (ImageButton)findViewById(R.id.ib4);
    ib4.setBackgroundResource(R.drawable.mo_exp);      
    ImageButton ib5 = (ImageButton)findViewById(R.id.ib5);
    ib5.setBackgroundResource(R.drawable.mo_pbs);
    
    ImageButton ib6 = (ImageButton)findViewById(R.id.ib6);
    ib6.setBackgroundResource(R.drawable.mo_s);
    ImageButton ib7 = (ImageButton)findViewById(R.id.ib7);
    ib7.setBackgroundResource(R.drawable.mo_nas);      
    ImageButton ib8 = (ImageButton)findViewById(R.id.ib8);
    ib8.setBackgroundResource(R.drawable.mo_aaas);      
    ImageButton ib9 = (ImageButton)findViewById(R.id.ib9);
    ib9.setBackgroundResource(R.drawable.mo_tm);
    ImageButton ib10 = (ImageButton)findViewById(R.id.ib10);
    ib10.setBackgroundResource(R.drawable.mo_pm);
    
    }
    
	/**
	 * Vibrates on any view, but only the action-bar image opens the options menu.
	 */
	public void myClickHandler(View v) throws IllegalStateException {

		
		// The cast assumes this handler is only invoked with ImageViews.
		ImageView tempImgV = (ImageView) v;
		vibrator.vibrate(50);
		
		if(tempImgV ==  (ImageView)findViewById(R.id.asb)){
			openOptionsMenu();
		    }
	}
	
	/**
	 * The cast to ImageButton assumes every caller is one of the twenty buttons; the casts of the
	 * lookups to ImageView below do not affect the reference comparison.
	 */
	public void myClickHandler10(View v) throws IllegalStateException {

	    
	    ImageButton tempImgB = (ImageButton) v;
	    // Buzzes for 50 ms before the network check, so a tap is felt even when offline.
	    vibrator.vibrate(50);
	    // When offline, the else branch shows a toast and no activity is started.
	    if (checkNet() == true)
	    {
	     // The chain compares the tapped view by reference with each looked-up button in turn; the
	     // first match wins, and a view matching none only vibrates.
	     if(tempImgB ==  (ImageView)findViewById(R.id.ibhn1)){
	    	 	// Each branch puts its address under the key mobile.science.test.searchKey for
	    	 	// web; no intent flags are set, unlike the launches in fav.
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.sciencedaily.com/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ibhn2)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://discovermagazine.com/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ibhn3)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.nature.com/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ibhn4)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.newscientist.com/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ibhn5)){
	    	 Intent intent = new Intent(mo.this, web.class);
	    	 intent.putExtra("mobile.science.test.searchKey", "http://www.scientificamerican.com/"); // putting an extra value with our intent
	    	 startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ibhn6)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.sciencenews.org/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ibhn7)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.sciencemag.org/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ibhn8)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.airspacemag.com/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ibhn9)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.scientificcomputing.com/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ibhn10)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.sciencenewsdaily.org/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ib1)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.popsci.com/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ib2)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.nsf.gov/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ib3)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.sciquest.com/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ib4)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.exploratorium.edu/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ib5)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.pbs.org/topics/science-nature/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ib6)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.si.edu/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ib7)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.nas.edu/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ib8)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.aaas.org/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ib9)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.thetech.org/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	     else if(tempImgB ==  (ImageView)findViewById(R.id.ib10)){
	    	 	Intent intent = new Intent(mo.this, web.class);
	    	 	intent.putExtra("mobile.science.test.searchKey", "http://www.popularmechanics.com/"); // putting an extra value with our intent
	    	 	startActivity(intent);
	     }
	    }
	    else
	    {    	 
	    	// Shown only when checkNet finds no usable network.
	    	Context context = getApplicationContext();
	         CharSequence text = "Please check Internet connection.";
	         int duration = Toast.LENGTH_SHORT;

	         Toast toast = Toast.makeText(context, text, duration);
	         toast.show(); 
	    	}
	    }
	
	
	/*connectivity check*/
	private boolean checkNet() {
		// Looks up the connectivity service through the base context.
		ConnectivityManager conMgr =  (ConnectivityManager)getBaseContext().getSystemService(CONNECTIVITY_SERVICE);		
		NetworkInfo i = conMgr.getActiveNetworkInfo();
		// Offline when there is no active network, or it is not connected, or not available; only
		// when all three checks pass does this return true.
		if (i == null || !i.isConnected() || !i.isAvailable()) {
			return false;
		}
		else		
		    return true;
	}
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		
	    // The superclass is called first and its result is returned, after the Home item is added.
	    boolean result = super.onCreateOptionsMenu(menu);  
 
	    // Id 1 is the only item and is matched in onOptionsItemSelected.
	    menu.add(Menu.NONE, 1, Menu.NONE, "Home");

      return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Stays false for any item other than Home, and the superclass is not consulted.
	    boolean handled = false;
	    Intent	intent2;
	    switch (item.getItemId()) {
	    case 1:
	    	intent2 = new Intent(mo.this, ScienceActivity.class);
	    	startActivity(intent2);
	    	handled = true;
	    	break;
	    	
	    }
	    return handled;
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

}
