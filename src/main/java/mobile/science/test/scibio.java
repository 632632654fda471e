/*
 * Shows the biology link page: a banner and ten image buttons, each opening a fixed web address in
 * the web activity. onCreate loads the shared sci layout, and initListView sets the banner and
 * button artwork. myClickHandler10 maps the clicked button to its address after checkNet confirms
 * a connection. The options menu leads to ScienceActivity or fav, and pressing back empties the
 * app cache through clearApplicationCache before the usual back handling.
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

public class scibio extends Activity {	
	private Vibrator tvib;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        tvib = (Vibrator)getSystemService(VIBRATOR_SERVICE); // Vibrator
        
        setContentView(R.layout.sci);
        
        ImageView asb = (ImageView)findViewById(R.id.asb); // ActionBar
        // Alpha 150 out of 255 keeps the bar background partly see-through.
        asb.getBackground().setAlpha(150);
        
        initListView();
    }
    
	/**
	 * The sci layout is also used by scichem, and this method gives it the biology banner and the
	 * art for ib1 to ib10. Each id must exist in the layout, or the chained call throws on a null
	 * view.
	 */
	private void initListView() {
		ImageView iV = (ImageView)findViewById(R.id.imageView1);
        iV.setImageResource(R.drawable.but_bio);
        iV.getDrawable().setAlpha(200);	 // image view alpha init
        
        ((ImageButton)findViewById(R.id.ib1)).setBackgroundResource(R.drawable.bio_else);
		((ImageButton)findViewById(R.id.ib2)).setBackgroundResource(R.drawable.bio_bl);
		((ImageButton)findViewById(R.id.ib3)).setBackgroundResource(R.drawable.bio_bro);
		
		((ImageButton)findViewById(R.id.ib4)).setBackgroundResource(R.drawable.bio_bo);
		((ImageButton)findViewById(R.id.ib5)).setBackgroundResource(R.drawable.bio_u);
		((ImageButton)findViewById(R.id.ib6)).setBackgroundResource(R.drawable.bio_c);
		
		((ImageButton)findViewById(R.id.ib7)).setBackgroundResource(R.drawable.bio_ca);
		((ImageButton)findViewById(R.id.ib8)).setBackgroundResource(R.drawable.bio_im);
		((ImageButton)findViewById(R.id.ib9)).setBackgroundResource(R.drawable.bio_vhp);
		
		((ImageButton)findViewById(R.id.ib10)).setBackgroundResource(R.drawable.bio_bwt);
	}
	
	/**
	 * Each click vibrates for 50 ms, and only the asb bar opens the options menu.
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
	 * The network is checked before the button is identified, so offline every button shows the
	 * same toast. Online, the clicked view is compared by instance with ib1 to ib10 in order. The
	 * match starts web with its address under the searchKey extra, and a view matching none of
	 * them does nothing.
	 */
	public void myClickHandler10(View target) throws IllegalStateException {
        // Gets a reference to the View of the resource
        // that was clicked
		ImageButton ib = (ImageButton)target;
		
		tvib.vibrate(50);
		
		if(checkNet()) {
			// The cast to ImageView only serves the reference comparison and does not change which
			// branch matches.
			if(ib == (ImageView)findViewById(R.id.ib1)) { // else
				Intent intent = new Intent(this, web.class);
                intent.putExtra("mobile.science.test.searchKey", "http://www.elsevier.com/");
                startActivity(intent);
			} else if(ib == (ImageView)findViewById(R.id.ib2)) { // bl
				Intent intent = new Intent(this, web.class);
                intent.putExtra("mobile.science.test.searchKey", "http://bioremediationgroup.org/BioLinks/home.php");
                startActivity(intent);
			} else if(ib == (ImageView)findViewById(R.id.ib3)) { // bro
				Intent intent = new Intent(this, web.class);
                intent.putExtra("mobile.science.test.searchKey", "http://www.bioresearchonline.com/");
                startActivity(intent);
			} else if(ib == (ImageView)findViewById(R.id.ib4)) { // bo
				Intent intent = new Intent(this, web.class);
                intent.putExtra("mobile.science.test.searchKey", "http://www.biology-online.org/");
                startActivity(intent);
			} else if(ib == (ImageView)findViewById(R.id.ib5)) { // u
				Intent intent = new Intent(this, web.class);
                intent.putExtra("mobile.science.test.searchKey", "http://ecosystems.usgs.gov/");
                startActivity(intent);
			} else if(ib == (ImageView)findViewById(R.id.ib6)) { // c
				Intent intent = new Intent(this, web.class);
                intent.putExtra("mobile.science.test.searchKey", "http://www.cell.com/");
                startActivity(intent);
			} else if(ib == (ImageView)findViewById(R.id.ib7)) { // ca
				Intent intent = new Intent(this, web.class);
                intent.putExtra("mobile.science.test.searchKey", "http://www.cellsalive.com/");
                startActivity(intent);
			} else if(ib == (ImageView)findViewById(R.id.ib8)) { // im
				Intent intent = new Intent(this, web.class);
                intent.putExtra("mobile.science.test.searchKey", "http://www.immunologylink.com/");
                startActivity(intent);
			} else if(ib == (ImageView)findViewById(R.id.ib9)) { // vhp
				Intent intent = new Intent(this, web.class);
                intent.putExtra("mobile.science.test.searchKey", "http://www.nlm.nih.gov/research/visible/visible_human.html");
                startActivity(intent);
			} else if(ib == (ImageView)findViewById(R.id.ib10)) { // bwt
				Intent intent = new Intent(this, web.class);
                intent.putExtra("mobile.science.test.searchKey", "http://www.bioworld.com/");
                startActivity(intent);
			}
		} else {
			Context netContext = getApplicationContext();
			CharSequence netText = "Please check Internet connection.";
				int netDuration = Toast.LENGTH_SHORT;

			Toast netToast = Toast.makeText(netContext, netText, netDuration);
				netToast.show();
		}
    }
	
	private boolean checkNet() {
		ConnectivityManager conMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMgr.getActiveNetworkInfo();
		// Null info means no active network. Connected and available must both hold as well.
		boolean netStatus = info != null && info.isConnected() && info.isAvailable();
		
		return netStatus;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 and 2 are the ones handled in onOptionsItemSelected below.
        boolean supRetVal = super.onCreateOptionsMenu(menu);        
        menu.add(Menu.NONE, 1, Menu.NONE, "Home");
        menu.add(Menu.NONE, 2, Menu.NONE, "Favourites");

        return supRetVal;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch(item.getItemId()) {
        	case 1:
        		Intent intent = new Intent(this, ScienceActivity.class);
                startActivity(intent);
        		break;
        	case 2:
        		Intent intent1 = new Intent(this, fav.class);
                startActivity(intent1);
        		break;
			default:
				// Any other id returns false so the selection is left to the framework.
				retValue = false;
        }
		return retValue;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only BACK triggers cache clearing. Every key, BACK included, still goes to super, so the
		// default back behaviour follows.
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			clearApplicationCache(null);
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Recursively deletes every file under dir, starting from getCacheDir when dir is null.
	 * Subdirectories are emptied but kept, because only plain files are deleted. If listFiles
	 * returns null, reading its length throws, and the empty catch ends that level silently. A
	 * failed delete is ignored.
	 */
	private void clearApplicationCache(File dir){
		if(dir==null)
			dir = this.getCacheDir();
		if(dir==null)
			return;
		File[] children = dir.listFiles();
		
		try{
			for(int i=0;i<children.length;i++)
				if(children[i].isDirectory())
					clearApplicationCache(children[i]);
				else children[i].delete();
		}catch(Exception e){}
	}
}
