/*
 * Shows ten image buttons, each opening a fixed website in the web activity, plus an options menu
 * reached through the asb image. onCreate loads the sci layout and calls initListView to set the
 * header image and each button's background. Button taps go through myClickHandler10, which first
 * asks checkNet whether a network is up and shows a toast instead of navigating when it is not.
 * Pressing Back empties the app's cache directory before the default back handling runs.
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

public class sciphy extends Activity{
	/**
	 * Obtained in onCreate and used for a 50 ms tap vibration in both click handlers, so those
	 * handlers rely on onCreate having run first.
	 */
	private Vibrator tvib;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvib = (Vibrator) getSystemService(VIBRATOR_SERVICE);  
		setContentView(R.layout.sci);
		ImageView asb = (ImageView)findViewById(R.id.asb);
		// Alpha runs from 0 to 255, so 150 leaves the menu image's background about 59 percent
		// opaque.
		asb.getBackground().setAlpha(150);
		initListView();
	}
	
    /**
     * Fills the layout with this screen's header image and one background per button ib1 to ib10;
     * that button order matches the URL order in myClickHandler10.
     */
    private void initListView() {
    	ImageView iv = (ImageView)findViewById(R.id.imageView1);
    	iv.setImageResource(R.drawable.but_phy);
    	// 200 of 255 keeps the header image about 78 percent opaque; getDrawable returns the image
    	// just set by setImageResource.
    	iv.getDrawable().setAlpha(200);

    	((ImageButton)findViewById(R.id.ib1)).setBackgroundResource(R.drawable.phy_iop);
    	((ImageButton)findViewById(R.id.ib2)).setBackgroundResource(R.drawable.phy_pl);
    	((ImageButton)findViewById(R.id.ib3)).setBackgroundResource(R.drawable.phy_pw);
    	((ImageButton)findViewById(R.id.ib4)).setBackgroundResource(R.drawable.phy_aip);
    	((ImageButton)findViewById(R.id.ib5)).setBackgroundResource(R.drawable.phy_lanl);
    	((ImageButton)findViewById(R.id.ib6)).setBackgroundResource(R.drawable.phy_aps);
    	((ImageButton)findViewById(R.id.ib7)).setBackgroundResource(R.drawable.phy_s);
    	((ImageButton)findViewById(R.id.ib8)).setBackgroundResource(R.drawable.phy_en);
    	((ImageButton)findViewById(R.id.ib9)).setBackgroundResource(R.drawable.phy_c);
    	((ImageButton)findViewById(R.id.ib10)).setBackgroundResource(R.drawable.phy_acp1);
    }
    
	/**
	 * Vibrates for any view passed in but opens the options menu only for asb; the cast requires
	 * the view to be an ImageView or a subclass such as ImageButton.
	 */
	public void myClickHandler(View v) throws IllegalStateException {
		ImageView tempImgV = (ImageView) v;
		tvib.vibrate(50);
		if(tempImgV == findViewById(R.id.asb)) {
			openOptionsMenu();
		} 
	}
	
	
	/**
	 * Compares the tapped button by identity against ib1 to ib10 in turn and starts the web
	 * activity with the matching URL in the searchKey extra; any other button only vibrates.
	 */
	public void myClickHandler10(View v) throws IllegalStateException {
		ImageButton tempImgB = (ImageButton) v;
		tvib.vibrate(50);
		// Connectivity is tested before matching the button, so while offline every tap shows the
		// toast and nothing is launched.
		if(checkNet()) {
			if(tempImgB == findViewById(R.id.ib1)) {
				Intent intent = new Intent(this, web.class);
				intent.putExtra("mobile.science.test.searchKey", "http://www.iop.org/");
				startActivity(intent);
			} else if(tempImgB == findViewById(R.id.ib2)) {
				Intent intent = new Intent(this, web.class);
				intent.putExtra("mobile.science.test.searchKey", "http://www.physlink.com/");
				startActivity(intent);
			} else if(tempImgB == findViewById(R.id.ib3)) {
				Intent intent = new Intent(this, web.class);
				intent.putExtra("mobile.science.test.searchKey", "http://physicsworld.com/");
				startActivity(intent);
			} else if(tempImgB == findViewById(R.id.ib4)) {
				Intent intent = new Intent(this, web.class);
				intent.putExtra("mobile.science.test.searchKey", "http://www.aip.org/");
				startActivity(intent);
			} else if(tempImgB == findViewById(R.id.ib5)) {
				Intent intent = new Intent(this, web.class);
				intent.putExtra("mobile.science.test.searchKey", "http://www.lanl.gov/");
				startActivity(intent);
			} else if(tempImgB == findViewById(R.id.ib6)) {
				Intent intent = new Intent(this, web.class);
				intent.putExtra("mobile.science.test.searchKey", "http://www.aps.org/");
				startActivity(intent);
			} else if(tempImgB == findViewById(R.id.ib7)) {
				Intent intent = new Intent(this, web.class);
				intent.putExtra("mobile.science.test.searchKey", "http://www.slac.stanford.edu/");
				startActivity(intent);
			} else if(tempImgB == findViewById(R.id.ib8)) {
				Intent intent = new Intent(this, web.class);
				intent.putExtra("mobile.science.test.searchKey", "http://energy.gov/");
				startActivity(intent);
			} else if(tempImgB == findViewById(R.id.ib9)) {
				Intent intent = new Intent(this, web.class);
				intent.putExtra("mobile.science.test.searchKey", "http://public.web.cern.ch/");
				startActivity(intent);
			} else if(tempImgB == findViewById(R.id.ib10)) {
				Intent intent = new Intent(this, web.class);
				intent.putExtra("mobile.science.test.searchKey", "http://www.acp.org/");
				startActivity(intent);
			}	
		} else {
			Context context = getApplicationContext();
			CharSequence text = "Please check Internet connection.";
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
	}
	
	/**
	 * True only when an active network exists and reports both connected and available; a null
	 * NetworkInfo, meaning no active network, gives false.
	 */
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
	
	/**
	 * Adds Home with id Menu.FIRST and Favourites with id Menu.FIRST+1 after the default items;
	 * onOptionsItemSelected switches on these ids.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Home");
		menu.add(Menu.NONE, Menu.FIRST+1, Menu.NONE, "Favourites");
		
        return result;
    }

	/**
	 * Returns true after starting ScienceActivity or fav for the two known ids, and false for any
	 * other id so it is left to other handlers.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch(item.getItemId()) {
			case Menu.FIRST: {
	    		Intent intent = new Intent(this, ScienceActivity.class);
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
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Clearing runs before delegating, so the default Back behaviour still takes place
			// afterwards; other keys pass straight through.
			clearApplicationCache(null);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Deletes every file under dir, recursing into subdirectories while leaving the directories
	 * themselves; null means start from the app's cache directory.
	 */
	private void clearApplicationCache(File dir) {
		if(dir==null) dir = getCacheDir();
		if(dir==null) return;
		File[] children = dir.listFiles();
		// If listFiles returns null, the loop throws here and the catch swallows it, as it does
		// any failure during the walk, ending that level silently.
		try {
			for (int i = 0; i < children.length; i++)
				if (children[i].isDirectory())
					clearApplicationCache(children[i]);
				else children[i].delete();
		}
		catch(Exception e) {}
	}

}
