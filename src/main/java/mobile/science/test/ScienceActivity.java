/*
 * Home screen with six translucent subject images and an extra image that opens the options menu.
 * myClickHandler matches the tapped view against each id and starts that subject's screen, and the
 * only menu item opens the favourites screen. BACK is intercepted in onKeyDown to show a yes/no
 * dialog built in onCreateDialog. OK empties the cache directory tree and then ends the process.
 */
package mobile.science.test;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class ScienceActivity extends Activity {
	private Vibrator tvib;
	/**
	 * Id shared by showDialog in onKeyDown and the case in onCreateDialog, so the two must stay
	 * equal.
	 */
	protected static final int DIALOG_YES_NO_MESSAGE = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field so myClickHandler can give a 50 ms vibration on every tap.
		tvib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				
		setContentView(R.layout.main);
		
	 	
	 	ImageView asb = (ImageView)findViewById(R.id.asb);           
	    // The background of asb, not its image, is made partly transparent: 150 on the 0 to 255
	    // alpha scale.
	    Drawable alpha = asb.getBackground();
	    alpha.setAlpha(150);	    
	    Context context = getApplicationContext();
	    CharSequence text = "Press MENU button for Favourites";
	    int duration = Toast.LENGTH_LONG;
	    Toast toast = Toast.makeText(context, text, duration);
	    toast.show();  
	   
	    // Each of the six subject images is drawn at alpha 200 of 255; every id must exist in the
	    // main layout, or findViewById returns null and the getDrawable call throws.
	    ImageView img1 = (ImageView) findViewById(R.id.imageView1);
	    Drawable alpha1 = img1.getDrawable();
	    alpha1.setAlpha(200);
	    ImageView img2 = (ImageView) findViewById(R.id.imageView2);
	    Drawable alpha2 = img2.getDrawable();
	    alpha2.setAlpha(200);
	    ImageView img3 = (ImageView) findViewById(R.id.imageView3);
	    Drawable alpha3 = img3.getDrawable();
	    alpha3.setAlpha(200);
	    ImageView img4 = (ImageView) findViewById(R.id.imageView4);
	    Drawable alpha4 = img4.getDrawable();
	    alpha4.setAlpha(200);
	    ImageView img5 = (ImageView) findViewById(R.id.imageView5);
	    Drawable alpha5 = img5.getDrawable();
	    alpha5.setAlpha(200);
	    ImageView img6 = (ImageView) findViewById(R.id.imageView6);
	    Drawable alpha6 = img6.getDrawable();
	    alpha6.setAlpha(200);
	}
	/**
	 * Compares the tapped view by identity with the view found for each id in turn and starts the
	 * matching subject screen; asb opens the options menu instead. A view that matches no id only
	 * vibrates.
	 */
	public void myClickHandler(View v) throws IllegalStateException {
    	ImageView tempImgV = (ImageView)v;
    	// Vibrates before the id checks, so even a tap that matches nothing gives feedback.
    	tvib.vibrate(50);

    	if (tempImgV == (ImageView)findViewById(R.id.imageView1)) {
    		  Intent intent = new Intent(this,spadef.class);
	          startActivity(intent);
    		
    	} else if (tempImgV == (ImageView)findViewById(R.id.imageView2)) {
    		 Intent intent = new Intent(this,biodef.class);
	          startActivity(intent);
    	} else if (tempImgV == (ImageView)findViewById(R.id.imageView3)) {
    		 Intent intent = new Intent(this,chemdef.class);
	          startActivity(intent);
    	} else if (tempImgV == (ImageView)findViewById(R.id.imageView4)) {
    		 Intent intent = new Intent(this,esdef.class);
	          startActivity(intent);
    		
    	} else if (tempImgV == (ImageView)findViewById(R.id.imageView5)) {
    		 Intent intent = new Intent(this,envdef.class);
	          startActivity(intent);
    		
    	} else if (tempImgV == (ImageView)findViewById(R.id.imageView6)) {
    		 Intent intent = new Intent(this,phydef.class);
	          startActivity(intent);
    	} else if (tempImgV == (ImageView)findViewById(R.id.asb)) {
			 openOptionsMenu();
		}

    }
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		 boolean result = super.onCreateOptionsMenu(menu);
		 // Item id 1 here must match the case in onOptionsItemSelected.
		 menu.add(Menu.NONE, 1, Menu.NONE, "Favourites");
		 return result;
	 }

	 /* Handles item selections */
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 switch (item.getItemId()) {
		 case 1:	        
			    Intent intent2 = new Intent(this,fav.class);
	            startActivity(intent2);
             return true;
		 }
		 // Other ids return false, so the selection is not consumed here.
		 return false;
	 }
	  @Override
	 protected void onDestroy() {
		// KEYCODE_UNKNOWN skips the BACK branch, so this call goes straight to super.onKeyDown and
		// never shows the exit dialog.
		onKeyDown(KeyEvent.KEYCODE_UNKNOWN, null); 	
	    super.onDestroy();
	 }
	    
	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if((keyCode == KeyEvent.KEYCODE_BACK)) {
	        	// BACK only shows the exit dialog: passed on to super, it would close the screen.
	        	showDialog(DIALOG_YES_NO_MESSAGE);
	        	return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }  
	  @Override
	    protected Dialog onCreateDialog(int id) {
	        Dialog dialog;
	        switch(id) {
	        case DIALOG_YES_NO_MESSAGE:
	            dialog = new AlertDialog.Builder(ScienceActivity.this)
	                .setIcon(R.drawable.alert)
	                .setTitle("Exit program. OK?")
	                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {	
	                    	
	                    	// OK empties the cache first, then calls restartPackage with this
	                    	// app's own package name and exits the VM. If any Throwable is raised,
	                    	// it is printed, the dialog closes and the app keeps running.
	                    	try
							{
								clearApplicationCache(null);
								ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
								
								am.restartPackage(getPackageName());
								
								System.runFinalizersOnExit(true);
								System.exit(0);
							}
							catch (Throwable e)
							{
								e.printStackTrace();
							}
	                    }
	                })
	                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
	                    // Cancel only closes the dialog; the screen stays as it was.
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                       
	                    }
	                })
	                .create();
	            break;
	        default:
	            dialog = super.onCreateDialog(id);
	            break;
	        }

	        return dialog;
	    }   
	  /**
	   * A null dir means start at the app's cache directory. The method recurses into each
	   * subdirectory and deletes files, so directories are emptied but never removed themselves.
	   * If listFiles returns null, the length access throws and the empty catch skips that
	   * directory. An exception partway through the loop also skips the remaining entries.
	   */
	  private void clearApplicationCache(File dir){
		    if(dir==null)
		      dir = getCacheDir();
		    if(dir==null)
		       return;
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
