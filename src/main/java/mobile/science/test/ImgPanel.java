/*
 * Shows one page of eight image-search thumbnails for a search key passed in the launching intent,
 * and opens the web activity with a full-size image URL when a thumbnail is tapped. onCreate sizes
 * the eight views and starts a looper thread. startFetchingImages waits on this activity's monitor
 * until that thread has published mChildHandler, then posts it a fetch request. The background
 * handler downloads and parses the JSON page chosen by the shared start offset, stores thumbnail
 * URLs in tbUrl and the raw results in jarray, and replies to mMainHandler with arg1 0 or 1. On 0,
 * with enough results, the UI thread loads each thumbnail and noimgcheck loads them again; on 1 it
 * closes the activity.
 */
package mobile.science.test;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State here is shared between the UI thread and the ChildThread looper. start and searchKey are
 * written on the UI thread and read by the background handler; tbUrl, jarray and NoResult are
 * written by the background handler and read on the UI thread. The message posts between the two
 * handlers are the only ordering between those writes and reads.
 */
public class ImgPanel extends Activity{
	
	// image resource
	ImageView imgView;
	/**
	 * imgView2 to imgView8 follow imgView in grid order and map to indices 1 to 7 of tbUrl and
	 * jarray.
	 */
	ImageView imgView2;
	ImageView imgView3;
	ImageView imgView4;
	ImageView imgView5;
	ImageView imgView6;
	ImageView imgView7;
	ImageView imgView8;
	/**
	 * Results array from the last response that parsed; myClickHandler reads unescapedUrl from
	 * entries 0 to 7. It stays null until the first parse reaches the results array, and a later
	 * failed parse leaves the previous page in place.
	 */
	JSONArray jarray;

	/**
	 * Replaced by each startFetchingImages call; dismissed by the main handler, by the back key in
	 * onKeyDown and by onPause.
	 */
	ProgressDialog dialog;
	protected ListView listView;

	

    String img_url = "";
    
    // flag value
    private boolean NoResult = false;
	
    // Worldtravel List - image view & string Name
    public class worldTravel{
		/**
		 * Pairs a drawable with a display name; portals holds a list of these pairs.
		 */
		private Drawable ImgSrc;
        private String Name;  

        public worldTravel ( Drawable _ImgSrc, String _Name){
            this.ImgSrc=_ImgSrc;
            this.Name=_Name;
        }

	    public Drawable getImgSrc(){
	        return ImgSrc;
	    }

	    public String getName(){
	        return this.Name;
	    }
    }
    protected ArrayList<worldTravel> portals = new ArrayList<worldTravel>();
	
    //url image
    protected String[] tbUrl;
	
    /**
     * Zero-based result offset sent as the start query parameter. The buttons move it in steps of
     * eight between 0 and 56, which gives eight pages of eight: 0, 8, 16, up to 56.
     */
    int start = 0;
    /**
     * Stays empty when the intent carries no extras, and is then sent as an empty query.
     */
    String searchKey = "";

    Integer direction = 0;
    Integer backward = 0;
    Integer forward = 1;

	/**
	 * Order matters here: the thread is started before mMainHandler exists, but it only replies
	 * after receiving the message that startFetchingImages posts at the end. By then mMainHandler
	 * is assigned.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imgpanel);
       
        ImageView asb = (ImageView) findViewById(R.id.asb);
	    // The alpha range is 0 to 255, so 150 makes the asb background about 59% opaque.
	    asb.getBackground().setAlpha(150);
	    
        
        // getExtras returns null when the intent has no extras, so the null check below is
        // required before reading the key.
        Bundle extras = getIntent().getExtras();
        // handler for the background updating
        new ChildThread().start();
        
        if(extras !=null)
        {
            // Get the search key submitted by the user from the previous activity
            searchKey = extras.getString("mobile.science.test.searchKey");
        }

        // Each view's scale type and placeholder background are set before any image arrives.
        imgView = (ImageView) findViewById(R.id.ImageView01);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setBackgroundResource(R.drawable.no_image);
        
        imgView2 = (ImageView) findViewById(R.id.ImageView02);
        imgView2.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView2.setBackgroundResource(R.drawable.no_image);
        
        imgView3 = (ImageView) findViewById(R.id.ImageView03);
        imgView3.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView3.setBackgroundResource(R.drawable.no_image);
        
        imgView4 = (ImageView) findViewById(R.id.ImageView04);
        imgView4.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView4.setBackgroundResource(R.drawable.no_image);
        
        imgView5 = (ImageView) findViewById(R.id.ImageView05);
        imgView5.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView5.setBackgroundResource(R.drawable.no_image);

        imgView6 = (ImageView) findViewById(R.id.ImageView06);
        imgView6.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView6.setBackgroundResource(R.drawable.no_image);
        
        imgView7 = (ImageView) findViewById(R.id.ImageView07);
        imgView7.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView7.setBackgroundResource(R.drawable.no_image);
        
        imgView8 = (ImageView) findViewById(R.id.ImageView08);
        imgView8.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView8.setBackgroundResource(R.drawable.no_image);

////////////////////adjust layout///////////////////////
        
        Display display = getWindowManager().getDefaultDisplay();
        // Sizes come from the default display in pixels and feed the grid layout below.
        int width = display.getWidth();
        int height = display.getHeight();
        Log.d("debug", "================ width = "+width);
        // Each view gets half the screen width, so two sit side by side; for example a width of
        // 480 gives 240 per view.
        imgView.getLayoutParams().width = width/2;
        imgView2.getLayoutParams().width = width/2;
        imgView3.getLayoutParams().width = width/2;
        imgView4.getLayoutParams().width = width/2;
        imgView5.getLayoutParams().width = width/2;
        imgView6.getLayoutParams().width = width/2;
        imgView7.getLayoutParams().width = width/2;
        imgView8.getLayoutParams().width = width/2;
        // Height is a fifth of the screen after subtracting 80 pixels, using integer division; for
        // example a height of 800 gives (800-80)/5 = 144.
        imgView.getLayoutParams().height = (height-80)/5;
        imgView2.getLayoutParams().height = (height-80)/5;
        imgView3.getLayoutParams().height = (height-80)/5;
        imgView4.getLayoutParams().height = (height-80)/5;
        imgView5.getLayoutParams().height = (height-80)/5;
        imgView6.getLayoutParams().height = (height-80)/5;
        imgView7.getLayoutParams().height = (height-80)/5;
        imgView8.getLayoutParams().height = (height-80)/5;
        
        
        


//////////////////handling main handler/////////////
        mMainHandler = new Handler() {
            // Created on the UI thread, so handleMessage runs there. arg1 0 means the background
            // handler parsed a results page. arg1 1 means the response could not be parsed.
            @Override
            public void handleMessage(Message msg) {
                // Handle the message
                if(msg.arg1==0 && NoResult == false){ // retrieve json object complete
                    // close the progress dialog
                		dialog.dismiss();
                		
                        // These reads need at least eight entries in tbUrl. With NoResult false,
                        // the last parse allocated tbUrl with one entry per result, and there were
                        // at least eight.
                        Log.d("debug", "======================tbUrl[0] = "+tbUrl[0]);
                        Log.d("debug", "======================tbUrl[1] = "+tbUrl[1]);
                        Log.d("debug", "======================tbUrl[2] = "+tbUrl[2]);
                        Log.d("debug", "======================tbUrl[3] = "+tbUrl[3]);
                        Log.d("debug", "======================tbUrl[4] = "+tbUrl[4]);
                        Log.d("debug", "======================tbUrl[5] = "+tbUrl[5]);
                        Log.d("debug", "======================tbUrl[6] = "+tbUrl[6]);
                        Log.d("debug", "======================tbUrl[7] = "+tbUrl[7]);
                        
////////////////////////set image resources//////////////////////////// 
                        
                        Bitmap nobmp = BitmapFactory.decodeResource(getResources(), R.drawable.no_image);
                        
                        
                        if (tbUrl[0].equals(null)) {
                        	 try {
 								wait();
 							} catch (InterruptedException e) {
 								e.printStackTrace();
 							}
                        	 
                        }

                        // Each of the eight slots gets the bitmap downloaded from its thumbnail
                        // URL, or the placeholder when the URL is null. The downloads run one
                        // after another on this thread. loadImageFromUrl returns null on failure,
                        // and setImageBitmap(null) leaves that view without an image.
                        if (tbUrl[0] != null) {
                        	Bitmap image = loadImageFromUrl(tbUrl[0]);
                        	imgView.setImageBitmap(image);
                        	
                        }else {
                        	imgView.setImageBitmap(nobmp);
                        	
                        }
                        
                        if (tbUrl[1] != null) {
                        	Bitmap image = loadImageFromUrl(tbUrl[1]);
                        	imgView2.setImageBitmap(image);
                        }else {
                        	imgView2.setImageBitmap(nobmp);
                        	
                        }
                        

                        if (tbUrl[2] != null) {
                        	Bitmap image = loadImageFromUrl(tbUrl[2]);
                        	imgView3.setImageBitmap(image);
                        	
                        }else {
                        	imgView3.setImageBitmap(nobmp);
                        	
                        }
                        
                        if (tbUrl[3] != null) {
                        	Bitmap image = loadImageFromUrl(tbUrl[3]);
                        	imgView4.setImageBitmap(image);
                        }else {

                        	imgView4.setImageBitmap(nobmp);
                        	
                        }
                        

                        if (tbUrl[4] != null) {
                        	Bitmap image = loadImageFromUrl(tbUrl[4]);
                        	imgView5.setImageBitmap(image);
                        }else {
                        	imgView5.setImageBitmap(nobmp);
                        }
                        
                        if (tbUrl[5] != null) {
                        	Bitmap image = loadImageFromUrl(tbUrl[5]);
                        	imgView6.setImageBitmap(image);
                        	
                        }else {
                        	imgView6.setImageBitmap(nobmp);
                        	
                        }
                        
                        if (tbUrl[6] != null) {
                        	Bitmap image = loadImageFromUrl(tbUrl[6]);
                        	imgView7.setImageBitmap(image);
                        }else {

                        	imgView7.setImageBitmap(nobmp);
                        	
                        }
                        

                        if (tbUrl[7] != null) {
                        	Bitmap image = loadImageFromUrl(tbUrl[7]);
                        	imgView8.setImageBitmap(image);
                        }else {
                        	imgView8.setImageBitmap(nobmp);
                        }
                        // A second pass over the same eight URLs; it decodes straight from each
                        // connection stream and overwrites the bitmaps set just above.
                        noimgcheck();
                }
                // Checked separately from the block above, so a failure reply still dismisses the
                // dialog even though no thumbnails were loaded.
                switch(msg.arg1){
                case 1: // the search failed, so there is no page to show
                    dialog.dismiss();
                    // The toast uses the application context, so it still shows after this
                    // activity finishes.
                    finish();
                    Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_LONG).show();
                    break;
                }
            }
        };
        
        startFetchingImages();
    }

    // handler
    private Handler mMainHandler;

    // 2nd thread that runs in the background
    class ChildThread extends Thread{
        private static final String INNER_TAG = "ChildThread";

        /**
         * Prepares a looper on this thread and creates mChildHandler bound to it. It then wakes
         * any thread waiting on the activity's monitor and loops until onDestroy quits the looper.
         */
        public void run() {
            // Must run before new Handler() below, because a no-argument Handler throws on a
            // thread that has no prepared looper.
            Looper.prepare();
            // Bound to this thread's looper, so handleMessage and its network I/O run off the UI
            // thread.
            mChildHandler = new Handler() {
                public void handleMessage(Message msg) {

                    // constructing search link
                    if(msg.arg1 == 0){
                        // Collects the response body; it stays empty, or partly filled, when one
                        // of the exceptions below interrupts the request.
                        StringBuilder builder = new StringBuilder();

                        try {
                        	int rsz=8;
                            // start is read at fetch time, so it reflects the latest button press;
                            // for example start 16 appends &start=16, which asks for the third
                            // page.
                            String startInt = "&start=" + String.valueOf(start);
                            // q is URL-encoded as UTF-8 and rsz asks for eight results per page,
                            // one for each image view.
                            // The service's address is a setting; by default the one it was written for.
                            URL url = new URL(System.getProperty("mobile.science.test.imageSearchUrl",
                                    "https://ajax.googleapis.com/ajax/services/search/images") + "?v=1.0&q="
                                    + URLEncoder.encode(searchKey, "UTF-8") +"&rsz="+String.valueOf(rsz)+
                                    startInt);

                            
                            URLConnection connection = url.openConnection();
                            // InputStreamReader without a charset decodes with the platform
                            // default.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(
                                    connection.getInputStream()));

                            String line = null;

                            // readLine drops line terminators, so the body is joined without
                            // newlines; JSON treats newlines as whitespace, so parsing is
                            // unaffected.
                            while ((line = reader.readLine()) != null) {
                                builder.append(line);
                            }
                            reader.close();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e){
                        	e.printStackTrace();	
                        }

                        // A failed request leaves builder empty. new JSONObject("") then throws a
                        // JSONException, which is caught below, so no URLs are stored and the
                        // search is reported as failed.
                        boolean failed = false;
                        try {
                            // The expected shape is an object whose responseData object holds a
                            // results array. A missing key makes getJSONObject or getJSONArray
                            // throw JSONException, which leads to a failure reply.
                            JSONObject json = new JSONObject( builder.toString());
                            JSONObject json2 = json.getJSONObject("responseData");
                            
                            // Assigned before the count check, so myClickHandler sees this page's
                            // entries even when there are fewer than eight.
                            jarray = json2.getJSONArray("results");
                            
                            Log.d("debug", "...............jarray.length = "+jarray.length());
                            
                            // Fewer than eight results cannot fill the grid. The handler instead
                            // opens the web activity on a fallback search for the same key, and
                            // then sends a back press to this activity.
                            if(jarray.length() < 8){
                         	   NoResult=true;
 								// new url and open a web view
 								String base_url = "http://m.search.naver.com/search.naver?where=m_image&sm=mtb_jum&query="; 
 								// Uri.encode percent-encodes the search key so that spaces and
 								// reserved characters survive inside the query string.
 								String final_url = base_url+Uri.encode(searchKey);
 								
 								if(checkNet()){
 									Intent intent = new Intent(ImgPanel.this,
 											web.class);
 									intent.putExtra("mobile.science.test.searchKey", final_url);
 									startActivity(intent);
 									
 									// A back key down and up pair is dispatched to this activity,
 									// and onKeyDown handles the back key by dismissing the dialog
 									// and calling finish.
 									KeyEvent eventDown =new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
 									KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK);
 									
 									dispatchKeyEvent(eventDown);
 									dispatchKeyEvent(eventUp);
 									Context context = getApplicationContext();
 				        			CharSequence text = "No results to be displayed; further results will be shown on the web.";
 				        			int duration = Toast.LENGTH_SHORT;

 				        			// Toast.makeText needs a looper on the calling thread, and
 				        			// this thread has one from Looper.prepare.
 				        			Toast.makeText(context, text, duration).show();
 									
 								} else{
 				        			Context context = getApplicationContext();
 				        			CharSequence text = "Please check the data connection.";
 				        			int duration = Toast.LENGTH_SHORT;

 				        			Toast.makeText(context, text, duration).show();
 				        		}
                            }
                            else{
                         	   NoResult = false;
                         	   // Allocated only on this branch, sized to the result count, which
                         	   // is at least eight here, so indices 0 to 7 read by the main
                         	   // handler exist.
                         	   tbUrl = new String[jarray.length()];
                            }
                            for(int i=0; i<jarray.length(); i++){
                            	JSONObject jtmp = jarray.getJSONObject(i); 
                            	// Each tbUrl value comes from the result's tbUrl field. A result
                            	// without that field makes getString throw JSONException, which
                            	// sets failed.
                            	tbUrl[i] = jtmp.getString("tbUrl");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A failure reply makes the main handler dismiss the dialog, close the
                            // activity and show "Please try again.".
                            failed = true;
                        } catch (NullPointerException e){ 
                        	e.printStackTrace();	
                        }


                        // check if there is a working network connection
        	           if(checkNet())
        	           {
                            // sending completion message
                            Message msg1 = new Message();
                            // arg1 0 reports a parsed page and arg1 1 a parse failure; these are
                            // the two values the main handler checks.
                            msg1.arg1 = failed ? 1 : 0;
                            // A reply is sent only when the network is up. Without one, only the
                            // toast below shows and the progress dialog stays until the user
                            // cancels it, which finishes the activity.
                            mMainHandler.sendMessage(msg1);
        	           }
        	           else
        	           {
                            // no connection
        			Context context = getApplicationContext();
        			CharSequence text = "Please check Internet connection.";
        			int duration = Toast.LENGTH_SHORT;

        			Toast.makeText(context, text, duration).show();				
        	           }
                    }
                }
            };
            // startFetchingImages waits for mChildHandler.
            synchronized (ImgPanel.this) {
                // Pairs with the wait loop in startFetchingImages. mChildHandler is assigned
                // before this block, and the waiter re-reads it under the same monitor, so it sees
                // the new value.
                ImgPanel.this.notifyAll();
            }
            // Blocks, dispatching messages to mChildHandler, until onDestroy calls quit on this
            // looper.
            Looper.loop();
        }
    }

    // handler for non-main thread
    private Handler mChildHandler;

    /**
     * Called from onCreate and from the previous and next buttons, always on the UI thread. It
     * shows a cancelable progress dialog whose cancel finishes the activity, and sets the next
     * button's icon for the last page. It then waits for the background handler and posts it a
     * fetch request.
     */
    private void startFetchingImages()
    {
        // The arguments are an empty title, the message, indeterminate true, cancelable true, and
        // a cancel listener.
        dialog = ProgressDialog.show(ImgPanel.this,
                                                "",
                                                "Searching for images... \nPowered by Google...", true,
                                                true, new DialogInterface.OnCancelListener(){

        		@Override
        		public void onCancel(DialogInterface dialog){
        			// Cancelling the dialog by back press or outside touch ends the activity
        			// rather than just hiding the dialog.
        			finish();


        		}

                        });
        // setting the next button
        if (start == 56){
            ((ImageButton)findViewById(R.id.ImageBttn02)).setImageResource(R.drawable.goog);
        } else{
             ((ImageButton)findViewById(R.id.ImageBttn02)).setImageResource(R.drawable.next30);
        }
        
        // sending message to the background thread
        Message msg1 = new Message();
            // arg1 0 is the only value the background handler acts on.
            msg1.arg1 = 0;
            // The loop re-checks after every wakeup, because wait can return spuriously or before
            // the thread has created its handler. On the first call from onCreate it holds the UI
            // thread until ChildThread reaches its notifyAll.
            synchronized (this) {
                while (mChildHandler == null) {
                    try { wait(); } catch (InterruptedException e) { e.printStackTrace(); }
                }
            }
            mChildHandler.sendMessage(msg1);
    }

    
    /**
     * Every action needs a live network. The image cases index jarray 0 to 7, so they rely on the
     * last fetch having stored at least eight results. A tap before that, or on an entry without
     * unescapedUrl, shows "Please try again." instead.
     */
    public void myClickHandler(View v) throws IllegalStateException, JSONException {
// check if there is a working network connection
       if(checkNet())
       {
        try {
        // Each thumbnail case passes that result's unescapedUrl to the web activity under the same
        // extra name used elsewhere for the search key and the fallback search URL.
        switch (v.getId()) {
            // handling the click event of asb
             case R.id.asb:
             // Opens the options menu built in onCreateOptionsMenu, with the Home and Favourites
             // items.
             openOptionsMenu();
             break;

             // handling the click events of all 8 pictures
             case R.id.ImageView01: {  
            	Intent intent1 = new Intent(ImgPanel.this, web.class);       
     		    intent1.putExtra("mobile.science.test.searchKey", jarray.getJSONObject(0).getString("unescapedUrl"));      	   
               	this.startActivity(intent1);              
            	   break;
            }
             case R.id.ImageView02: {  
               	 Intent intent1 = new Intent(ImgPanel.this, web.class);
        
        		    intent1.putExtra("mobile.science.test.searchKey", jarray.getJSONObject(1).getString("unescapedUrl"));      		    
               	 this.startActivity(intent1);
            	  break;
             }
            case R.id.ImageView03: {  
            	Intent intent1 = new Intent(ImgPanel.this, web.class);
    		    intent1.putExtra("mobile.science.test.searchKey", jarray.getJSONObject(2).getString("unescapedUrl"));      
               	this.startActivity(intent1);
             	 break;
             }
            case R.id.ImageView04: {  
            	Intent intent1 = new Intent(ImgPanel.this, web.class);
    		    intent1.putExtra("mobile.science.test.searchKey", jarray.getJSONObject(3).getString("unescapedUrl"));            	
               	this.startActivity(intent1);
             	 break;
             }
             case R.id.ImageView05: {  
            	Intent intent1 = new Intent(ImgPanel.this, web.class);
    		    intent1.putExtra("mobile.science.test.searchKey", jarray.getJSONObject(4).getString("unescapedUrl"));             	
               	this.startActivity(intent1);
             	 break;
             }
             case R.id.ImageView06: {  
            	Intent intent1 = new Intent(ImgPanel.this, web.class);
    		    intent1.putExtra("mobile.science.test.searchKey", jarray.getJSONObject(5).getString("unescapedUrl"));             	
               	this.startActivity(intent1);
             	 break;
             }
             case R.id.ImageView07: {  
            	Intent intent1 = new Intent(ImgPanel.this, web.class);
    		    intent1.putExtra("mobile.science.test.searchKey", jarray.getJSONObject(6).getString("unescapedUrl"));            	
               	this.startActivity(intent1);
             	 break;
             }
             case R.id.ImageView08: {  
            	Intent intent1 = new Intent(ImgPanel.this, web.class);
    		    intent1.putExtra("mobile.science.test.searchKey", jarray.getJSONObject(7).getString("unescapedUrl"));                 	
               	this.startActivity(intent1);
             	 break;
             }
             // handling the click event of next and previous button
             case R.id.ImageBttn01:
            	 // Only steps back when not on the first page; for example start 8 becomes 0 and
            	 // the page is fetched again.
            	 if(start != 0){
            		 start-=8;
                     startFetchingImages();
            	 }
                 break;
             case R.id.ImageBttn02:
            	 // Below 56 the offset advances by one page, for example 48 becomes 56. On the
            	 // last page, whose icon startFetchingImages has already switched, a tap opens the
            	 // fallback web search instead of fetching.
            	 if (start != 56){
                	 start+=8;
                     startFetchingImages();
            	 }
            	 else if(start == 56){
             		String base_url = "http://m.search.naver.com/search.naver?where=m_image&sm=mtb_jum&query="; 
             		String final_url = base_url+Uri.encode(searchKey);
             		if(checkNet()){
             			Intent intent = new Intent(ImgPanel.this, web.class);
            			intent.putExtra("mobile.science.test.searchKey", final_url);
            			startActivity(intent);
            		}else{			        			
	        			Context context = getApplicationContext();
    	    			CharSequence text = "Please check the data connection.";
        				int duration = Toast.LENGTH_SHORT;
        				Toast toast = Toast.makeText(context, text, duration);
            	
	        			toast.show();
            		}
            	 }
                 break;
             default:
                 break;
        }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
        }
       }
       else
       {
        // no connection
			Context context = getApplicationContext();
			CharSequence text = "Please check Internet connection.";
			int duration = Toast.LENGTH_SHORT;

			Toast.makeText(context, text, duration).show();
       }
    }
    
 // checking the data connection
	private boolean checkNet() {
		// Returns true only when an active network exists and reports itself both connected and
		// available; a null active network means no connection.
		ConnectivityManager conMgr = (ConnectivityManager)this.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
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
     * Buffer size in bytes for both buffered streams in loadImageFromUrl.
     */
    private static final int BUFFER_IO_SIZE = 8000;


	// loading the image according to the url
    private Bitmap loadImageFromUrl(String url){
        // Reads the whole response into memory, then decodes it. An empty URL, a null URL or an
        // I/O error finishes the activity, shows "Please try again." and returns null.
        // decodeByteArray also returns null for bytes it cannot decode.
        try {
        	// A null url makes isEmpty throw NullPointerException, which is handled by the last
        	// catch.
        	if(!url.isEmpty()){
	            BufferedInputStream bis = new BufferedInputStream(new URL(url).openStream(), BUFFER_IO_SIZE);
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
	            BufferedOutputStream bos = new BufferedOutputStream(baos, BUFFER_IO_SIZE);
	            // copy reads until end of stream, so the whole image is buffered before decoding
	            // starts.
	            copy(bis, bos);
	            bis.close();
	            // The flush is required before toByteArray: without it, up to 8000 bytes could
	            // still sit in bos's buffer and the image would be cut short.
	            bos.flush();
	            return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
	        }
        	else{
	            	// One empty thumbnail URL is enough to close the whole page.
	            	finish();
	            	Context context = getApplicationContext();
        			CharSequence text = "Please try again.";
        			int duration = Toast.LENGTH_LONG;

        			Toast toast =Toast.makeText(context, text, duration);
    	            toast.show();
    	            
    	            return null;
	            }
        } catch (IOException e) {
	        	e.printStackTrace();
	        	finish();
	           	 Context context = getApplicationContext();
        			CharSequence text = "Please try again.";
        			int duration = Toast.LENGTH_LONG;

        			Toast toast =Toast.makeText(context, text, duration);
    	            toast.show();
            
	        	return null;
        } catch (NullPointerException e) {
	            	e.printStackTrace();
	            	finish();
	            	 Context context = getApplicationContext();
        			CharSequence text = "Please try again.";
        			int duration = Toast.LENGTH_LONG;

        			Toast toast =Toast.makeText(context, text, duration);
    	            toast.show();
	            	
	            	return null;
        }
       
    }

    private void copy(InputStream bis, OutputStream baos) throws IOException {
        // Copies in 256-byte chunks; read returns -1 at end of stream, which ends the loop, and
        // each chunk writes exactly the l bytes read.
        byte[] buf = new byte[0x100];
        for (; ; ) {
            int l = bis.read(buf);
            if (l < 0)
                break;
            baos.write(buf, 0, l);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as consumed; other keys get the default handling.
        boolean result = true;
        // the back key closes the progress dialog and finishes the activity
        switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                    // The dialog is null until the first startFetchingImages call.
                    if (dialog != null){
                            dialog.dismiss();   
                    }
                    finish();
                    break;
            default:
                    result = super.onKeyDown(keyCode, event);
                    break;
        }

        return result;
     }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Quitting the looper lets ChildThread's run return. mChildHandler is non-null here
    	// because startFetchingImages in onCreate did not return until it was set.
    	mChildHandler.getLooper().quit();
    	 System.gc();
    	finish();	
    }
    
	 // menu stuff
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {			
			boolean result = super.onCreateOptionsMenu(menu);
		    // Item ids 1 and 2 are the values matched in onOptionsItemSelected.
		    menu.add(Menu.NONE, 1, Menu.NONE, "Home");
		    menu.add(Menu.NONE, 2, Menu.NONE, "Favourites");
			return result;
		}
		

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean result = true;
			// Id 1 opens ScienceActivity and id 2 opens fav. Any other id returns false, leaving
			// the item unhandled here.
			switch(item.getItemId()){
			case 1:
				Intent intent2 = new Intent(ImgPanel.this, ScienceActivity.class );
		    	startActivity(intent2);
				break;
			case 2:
				Intent intent3 = new Intent(ImgPanel.this, fav.class );
		    	startActivity(intent3);
				break;
			default:
				result = false;
                break;
		    	
			}
			return result;
		}

		/**
		 * Loads the eight thumbnails again, decoding straight from each connection stream, and
		 * gives empty URLs the placeholder. One try wraps all eight, so the first exception skips
		 * the remaining slots. A malformed URL shows a toast, an I/O error sets placeholders only
		 * where the URL is null, and any other exception reloads every slot through
		 * loadImageFromUrl.
		 */
		private void noimgcheck(){
			// Decoded once and reused for every slot that needs the placeholder.
			Bitmap nobmp = BitmapFactory.decodeResource(getResources(), R.drawable.no_image);
				try {

		     		   InputStream is;
		     		   // Only the empty string gets the placeholder here; a null entry makes
		     		   // equals throw NullPointerException, which lands in the last catch.
		     		   if(!tbUrl[0].equals("")){

		       				URL url = new URL(tbUrl[0]);
		       				URLConnection conn = url.openConnection();
		       				conn.connect();
		         		    is = conn.getInputStream();

		         		   BufferedInputStream bis = new BufferedInputStream(is);

		         		   // decodeStream returns null for undecodable data, and the isRecycled
		         		   // call on the next line then throws NullPointerException into the last
		         		   // catch.
		         		   Bitmap bmp = BitmapFactory.decodeStream(bis);
		         		   Log.d("debug", ">>>>>>>>>>>>>>>>>>>>>> bmp.isRecycled = "+bmp.isRecycled());
		         		  imgView.setImageBitmap(bmp);
		         		   if (bmp.isRecycled()){
		         			   imgView.setImageBitmap(nobmp);
		         		   }
		         		   // Closing is in its own try, so a close failure does not abort the
		         		   // remaining slots; for slot 0 such a failure is only logged.
		         		   try {
		         			   if(is != null) {
		               	        	is.close();
		               	        }
		               	        bis.close();
		         		   } catch (IOException e) {
		         			Log.e("debug", "URL(0) IOException ======================tbUrl[0] = "+tbUrl[0]);
		         			   
		         		   }catch (Exception e) {
		                            Log.e("debug", "URL(0) Exception ======================tbUrl[0] = "+tbUrl[0]);
		               	 } 

		            		   
		     		   }else{
		     			  Log.d("debug", "else ======================tbUrl[0] = "+tbUrl[0]);
		     			  imgView.setImageBitmap(nobmp);
		     			 imgView.setMaxHeight(5);
		     		   }
		     		  // Slots 1 to 7 repeat the slot 0 steps with their own view; here a close
		     		  // failure sets the placeholder instead of only logging.
		     		  if(!tbUrl[1].equals("")){
		       				URL url = new URL(tbUrl[1]);
		       				URLConnection conn = url.openConnection();
		       				conn.connect();
		         		    is = conn.getInputStream();

		         		   BufferedInputStream bis = new BufferedInputStream(is);

		         		   Bitmap bmp = BitmapFactory.decodeStream(bis);
		         		   Log.d("debug", ">>>>>>>>>>>>>>>>>>>>>> bmp.isRecycled = "+bmp.isRecycled());
		         		  imgView2.setImageBitmap(bmp);
		         		   if (bmp.isRecycled()){
		         			   imgView2.setImageBitmap(nobmp);
		         		   }
		         		   try {
		         			   if(is != null) {
		               	        	is.close();
		               	        }
		               	        bis.close();
		         		   } catch (IOException e) {
		         			  imgView2.setImageBitmap(nobmp);
		         			   
		         		   }
		     		  }else	{
		     			 imgView2.setImageBitmap(nobmp);
		     		  }
		     		  if(!tbUrl[2].equals("")){
		       				URL url = new URL(tbUrl[2]);
		       				URLConnection conn = url.openConnection();
		       				conn.connect();
		         		    is = conn.getInputStream();

		         		   BufferedInputStream bis = new BufferedInputStream(is);

		         		   Bitmap bmp = BitmapFactory.decodeStream(bis);
		         		   Log.d("debug", ">>>>>>>>>>>>>>>>>>>>>> bmp.isRecycled = "+bmp.isRecycled());
		         		  imgView3.setImageBitmap(bmp);
		         		   if (bmp.isRecycled()){
		         			   imgView3.setImageBitmap(nobmp);
		         		   }
		         		   try {
		         			   if(is != null) {
		               	        	is.close();
		               	        }
		               	        bis.close();
		         		   } catch (IOException e) {
		         			  imgView3.setImageBitmap(nobmp);
		         			   
		         		   }
		     		  }else	{
		     			imgView3.setImageBitmap(nobmp);
		     		  }	
		     		  if(!tbUrl[3].equals("")){
		       				URL url = new URL(tbUrl[3]);
		       				URLConnection conn = url.openConnection();
		       				conn.connect();
		         		    is = conn.getInputStream();

		         		   BufferedInputStream bis = new BufferedInputStream(is);

		         		   Bitmap bmp = BitmapFactory.decodeStream(bis);
		         		   Log.d("debug", ">>>>>>>>>>>>>>>>>>>>>> bmp.isRecycled = "+bmp.isRecycled());
		         		  imgView4.setImageBitmap(bmp);
		         		   if (bmp.isRecycled()){
		         			   imgView4.setImageBitmap(nobmp);
		         		   }
		         		   try {
		         			   if(is != null) {
		               	        	is.close();
		               	        }
		               	        bis.close();
		         		   } catch (IOException e) {
		         			  imgView4.setImageBitmap(nobmp);
		         			   
		         		   }
		     		  }else	{
		     			imgView4.setImageBitmap(nobmp);
		     		  }	
		     		  if(!tbUrl[4].equals("")){
		       				URL url = new URL(tbUrl[4]);
		       				URLConnection conn = url.openConnection();
		       				conn.connect();
		         		    is = conn.getInputStream();

		         		   BufferedInputStream bis = new BufferedInputStream(is);

		         		   Bitmap bmp = BitmapFactory.decodeStream(bis);
		         		   Log.d("debug", ">>>>>>>>>>>>>>>>>>>>>> bmp.isRecycled = "+bmp.isRecycled());
		         		  imgView5.setImageBitmap(bmp);
		         		   if (bmp.isRecycled()){
		         			   imgView5.setImageBitmap(nobmp);
		         		   }
		         		   try {
		         			   if(is != null) {
		               	        	is.close();
		               	        }
		               	        bis.close();
		         		   } catch (IOException e) {
		         			  imgView5.setImageBitmap(nobmp);
		         			   
		         		   }
		     		  }else	{
		     			imgView5.setImageBitmap(nobmp);
		     		  }	
		     		  if(!tbUrl[5].equals("")){
		       				URL url = new URL(tbUrl[5]);
		       				URLConnection conn = url.openConnection();
		       				conn.connect();
		         		    is = conn.getInputStream();

		         		   BufferedInputStream bis = new BufferedInputStream(is);

		         		   Bitmap bmp = BitmapFactory.decodeStream(bis);
		         		   Log.d("debug", ">>>>>>>>>>>>>>>>>>>>>> bmp.isRecycled = "+bmp.isRecycled());
		         		  imgView6.setImageBitmap(bmp);
		         		   if (bmp.isRecycled()){
		         			   imgView6.setImageBitmap(nobmp);
		         		   }
		         		   try {
		         			   if(is != null) {
		               	        	is.close();
		               	        }
		               	        bis.close();
		         		   } catch (IOException e) {
		         			  imgView6.setImageBitmap(nobmp);
		         			   
		         		   }
		     		  }else	{
		     			imgView6.setImageBitmap(nobmp);
		     		  }
		     		  if(!tbUrl[6].equals("")){
		       				URL url = new URL(tbUrl[6]);
		       				URLConnection conn = url.openConnection();
		       				conn.connect();
		         		    is = conn.getInputStream();

		         		   BufferedInputStream bis = new BufferedInputStream(is);

		         		   Bitmap bmp = BitmapFactory.decodeStream(bis);
		         		   Log.d("debug", ">>>>>>>>>>>>>>>>>>>>>> bmp.isRecycled = "+bmp.isRecycled());
		         		  imgView7.setImageBitmap(bmp);
		         		   if (bmp.isRecycled()){
		         			   imgView7.setImageBitmap(nobmp);
		         		   }
		         		   try {
		         			   if(is != null) {
		               	        	is.close();
		               	        }
		               	        bis.close();
		         		   } catch (IOException e) {
		         			  imgView7.setImageBitmap(nobmp);
		         			   
		         		   }
		     		  }else	{
		     			imgView7.setImageBitmap(nobmp);
		     		  }
		     		  if(!tbUrl[7].equals("")){
		       				URL url = new URL(tbUrl[7]);
		       				URLConnection conn = url.openConnection();
		       				conn.connect();
		         		    is = conn.getInputStream();

		         		   BufferedInputStream bis = new BufferedInputStream(is);

		         		   Bitmap bmp = BitmapFactory.decodeStream(bis);
		         		   Log.d("debug", ">>>>>>>>>>>>>>>>>>>>>> bmp.isRecycled = "+bmp.isRecycled());
		         		  imgView8.setImageBitmap(bmp);
		         		   if (bmp.isRecycled()){
		         			   imgView8.setImageBitmap(nobmp);
		         		   }
		         		   try {
		         			   if(is != null) {
		               	        	is.close();
		               	        }
		               	        bis.close();
		         		   } catch (IOException e) {
		         			  imgView8.setImageBitmap(nobmp);
		         			   
		         		   }
		     		  }else	{
		     			imgView8.setImageBitmap(nobmp);
		     		  }	
		     		  
		     		  
		     			
		              } catch (MalformedURLException e) {
		          		// Only the first four URLs are logged. Views reached before the bad URL
		          		// keep their new bitmaps, and the rest keep what the main handler's first
		          		// pass set.
		          		Log.e("debug", "URL(0) 2MalformedURLException ======================tbUrl[0] = "+tbUrl[0]);
		          		Log.e("debug", "URL(1) 2MalformedURLException ======================tbUrl[1] = "+tbUrl[1]);
		          		Log.e("debug", "URL(2) 2MalformedURLException ======================tbUrl[2] = "+tbUrl[2]);
		          		Log.e("debug", "URL(3) 2MalformedURLException ======================tbUrl[3] = "+tbUrl[3]);
		          		
	        			Context context = getApplicationContext();
     	    			CharSequence text = "Some thumbnails are temporarily unavailable.\nPress the image to view or Menu button to refresh.";
         				int duration = Toast.LENGTH_LONG;
         				Toast toast =Toast.makeText(context, text, duration);
             	        toast.show();
	        			
		               } catch (IOException e) {
	        			 // Only slots whose URL is null get the placeholder. The others keep
	        			 // whichever bitmap was set last, from this pass or the first one.
	        			 if(tbUrl[0] == null)
	        			 imgView.setImageBitmap(nobmp);
	     		   
		     		  if(tbUrl[1] == null)
		     			 imgView2.setImageBitmap(nobmp);
		     		 
			     		  if(tbUrl[2] == null)
			     			 imgView3.setImageBitmap(nobmp);
			     		
			     		  if(tbUrl[3] == null)
			     				 imgView4.setImageBitmap(nobmp);
		     		  
		     		  if(tbUrl[4] == null)
		     			 imgView5.setImageBitmap(nobmp);
		     		
		     		  if(tbUrl[5] == null)
		     				 imgView6.setImageBitmap(nobmp);
	     		

		     		  if(tbUrl[6] == null)
		     				 imgView7.setImageBitmap(nobmp);
	     		  
		     		  if(tbUrl[7] == null)
			     				 imgView8.setImageBitmap(nobmp);
		              } catch (Exception e) {
	           		// Every non-null URL is loaded again through loadImageFromUrl. If any of those
	           		// calls hits an empty URL or an I/O error, it finishes the activity.
	           		Log.e("debug", "URL(0) 2Exception ======================tbUrl[0] = "+tbUrl[0]);
	           		Log.e("debug", "URL(1) 2Exception ======================tbUrl[1] = "+tbUrl[1]);
	           		Log.e("debug", "URL(2) 2Exception ======================tbUrl[2] = "+tbUrl[2]);
	           		Log.e("debug", "URL(3) 2Exception ======================tbUrl[3] = "+tbUrl[3]);
	           		if(tbUrl[0] != null){
	                    	Bitmap image = loadImageFromUrl(tbUrl[0]);
	                    	imgView.setImageBitmap(image);
	                    	}
                    else
                    	imgView.setImageBitmap(nobmp);
                    
                    if(tbUrl[1] != null){                                    
                    	Bitmap image = loadImageFromUrl(tbUrl[1]);
                    	imgView2.setImageBitmap(image);
                     }	else
                    	imgView2.setImageBitmap(nobmp);
                    

                    if (tbUrl[2] != null) {
                    	Bitmap image = loadImageFromUrl(tbUrl[2]);
                    	imgView3.setImageBitmap(image);
                    	
                    }else {
                    	imgView3.setImageBitmap(nobmp);
                    	
                    }
                    
                    if (tbUrl[3] != null) {
                    	Bitmap image = loadImageFromUrl(tbUrl[3]);
                    	imgView4.setImageBitmap(image);
                    }else {

                    	imgView4.setImageBitmap(nobmp);
                    	
                    }
                    

                    if (tbUrl[4] != null) {
                    	Bitmap image = loadImageFromUrl(tbUrl[4]);
                    	imgView5.setImageBitmap(image);
                    }else {
                    	imgView5.setImageBitmap(nobmp);
                    	
                    }
                    
                    if (tbUrl[5] != null) {
                    	Bitmap image = loadImageFromUrl(tbUrl[5]);
                    	imgView6.setImageBitmap(image);
                    	
                    }else {
                    	imgView6.setImageBitmap(nobmp);
                    	
                    }
                    
                    if (tbUrl[6] != null) {
                    	Bitmap image = loadImageFromUrl(tbUrl[6]);
                    	imgView7.setImageBitmap(image);
                    }else {

                    	imgView7.setImageBitmap(nobmp);
                    	
                    }
                    

                    if (tbUrl[7] != null) {
                    	Bitmap image = loadImageFromUrl(tbUrl[7]);
                    	imgView8.setImageBitmap(image);
                    }else {
                    	imgView8.setImageBitmap(nobmp);
                    	
                    }
	           		
                    


	        			// The toast follows the reload, so it shows even when the reload fills
	        			// every slot.
	        			Context context = getApplicationContext();
     	    			CharSequence text = "Some thumbnails are temporarily unavailable.\nPress the image to view or Menu button to refresh.";
         				int duration = Toast.LENGTH_LONG;
         				Toast toast =Toast.makeText(context, text, duration);
             	        toast.show();
	        			
		               }
			
				  }
		
		@Override
		public void onPause(){
			super.onPause();
			
			// Closes a dialog still showing when the activity leaves the foreground, for example
			// when the web activity opens on top.
			if(dialog!=null && dialog.isShowing())
				   dialog.dismiss();
		}

	
}
