/*
 * Runs the home screen, which shows the locally stored quizzes, a right-side navigation drawer,
 * the user's round avatar and name, an ad web view and messages from a server. onCreate builds the
 * avatar, creating and saving a blank profile image if none exists. It builds drawer rows from a
 * string array plus parallel icon and count arrays, and drops the first two rows when settings
 * report a logged-in user, so showFragment interprets drawer positions according to the res flag.
 * onResume reloads the quiz list, rebuilds the drawer when logged in, shows the ad view again once
 * a network appears and reloads the avatar. AsyncMessage downloads a message document on a worker
 * thread into the shared response field and acts on it back on the UI thread, while my_adapter
 * renders each quiz row with expand, start and delete actions.
 */
package ir.lorrera;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class homeActivity extends ActionBarActivity {
	/**
	 * Loaded in onCreate before any view uses it, and applied to the drawer texts, the user name,
	 * message dialogs and every quiz row.
	 */
	public Typeface face;
	public String fonts = "bkoodakbold.ttf" ;
	private String id_sess = null ;
	/**
	 * Written by AsyncMessage.doInBackground on a worker thread and read in onPostExecute on the
	 * UI thread; it stays null when nothing was downloaded.
	 */
	String response = null;
	/**
	 * Backing list of my_adapter; it is replaced from the quiz store in onCreate and onResume, and
	 * delete removes entries from it by row position.
	 */
	private  List<quizItem> my_item_list = new ArrayList<quizItem>() ;
	public ListView lv ;
	private DrawerLayout mDrawerLayout;
	private LinearLayout mDrawer;
	private ActionBarDrawerToggle mDrawerToggle;
	private SimpleAdapter mAdapter;
	private ListView mDrawerList;
	ImageView exit ;
	ImageView quiz_img ;
	ImageView update_img ;
	/**
	 * Row backgrounds chosen by position % 2, so even rows use the first layout and odd rows the
	 * second, for example row 3 gives index 1.
	 */
	private int [] back = {R.layout.design_listviewitem_design , R.layout.design_listviewitem_design2};
	private final String COUNTRY = "country";
	private final String FLAG = "flag";
	private final String COUNT = "count";
	/**
	 * Drawer rows, each map holding the title under COUNTRY, badge text under COUNT and the icon's
	 * drawable id as a decimal string under FLAG, which SimpleAdapter parses back to an integer to
	 * set the image resource.
	 */
	private List<HashMap<String, String>> mList ;
	/**
	 * Drawer titles kept aligned index-for-index with mList, so after the logged-in trim
	 * mCountries[p] is still the title of drawer position p.
	 */
	String [] mCountries ;
	/**
	 * Last accepted drawer position; -1 means none yet, and then highlightSelectedCountry leaves
	 * the action bar title alone.
	 */
	int mPosition = -1 ;
	String mTitle = "";
	/**
	 * Read at the same index as each title by the row-building loop, so entry i is the icon of
	 * drawer row i before any trimming.
	 */
	int[] mFlags = new int[] { R.drawable.login2, R.drawable.add_user2,
			R.drawable.updateicon2, R.drawable.settings2 , R.drawable.about_soft , R.drawable.xit2 , R.drawable.updateicon2};
	/**
	 * Parallel badge texts for the drawer rows; empty strings show nothing until incrementHitCount
	 * writes a number.
	 */
	String[] mCount = new String[] { "", "", "", "" , "" , "" };
	/**
	 * Result of settings.get_user_info: true selects the shortened drawer and the second switch in
	 * showFragment, false keeps the login and register rows.
	 */
	boolean res ;
	public WebView webview ;
	private String name ;
	private String family ;
	public TextView vw_user_name ;
	public String neg ;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.home);
	        // The typeface must exist before the drawer adapter and name view below call
	        // setTypeface with it.
	        face=Typeface.createFromAsset(getAssets(),"font/"+fonts) ;
	       

	        ImageView user_avatar = (ImageView)findViewById(R.id.avatar);
	        //file storage section
	        ContextWrapper cw = new ContextWrapper(this);
     	    // getDir opens, creating if needed, the app-private directory "imageDir", where the
     	    // profile picture is kept as profile.png.
     	    File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
     	   
     	   //If profile image is missing or empty, create a blank one
     	   File avatar_file = new File(directory+"/profile.png") ;
     	   Bitmap bitmap = null ;
    	   // A missing or zero-length file means there is no profile picture yet, so a 100x100
    	   // ARGB bitmap filled with one colour is built and saved through settings; the next
    	   // start then decodes it from disk.
    	   if(!avatar_file.exists() || avatar_file.length() == 0){
    		   bitmap=Bitmap.createBitmap(100, 100, Config.ARGB_8888);
    		   Canvas canvas=new Canvas(bitmap);
    		   canvas.drawColor(0xFFF);
    		       settings st= new settings(this);
    			 st.saveToInternalSorage(bitmap,"profile.png");
    	   }else{
    		   // Load the saved Bitmap
    		    bitmap = BitmapFactory.decodeFile(
    		    directory + "/profile.png");
    	   }
    	   
     	  // Whichever bitmap the branch above produced, the new blank one or the decoded file, is
     	  // cropped round by RoundedImageView before it is shown.
     	  RoundedImageView img_round = new RoundedImageView(this) ;
		   Bitmap photo = img_round.getCroppedBitmap(bitmap , 85);
		   user_avatar.setImageBitmap(photo) ;
	       
	        
	        
	        
	        
	        	        
	        // Array of strings storing drawer item titles
		    mCountries = getResources().getStringArray(R.array.countries);
		    
		    // Title of the activity
		    mTitle = (String) getTitle();
		    
		    // Getting reference to the ListView in the layout
		    mDrawerList = (ListView) findViewById(R.id.drawer_list);
		    vw_user_name = (TextView)findViewById(R.id.user_name) ;
		    vw_user_name.setTypeface(face) ;
		    
		    mDrawer = (LinearLayout)findViewById(R.id.drawer);
		    // Each row in the list stores title, count and icon
		    mList = new ArrayList<HashMap<String, String>>();
		     settings st = new settings(this);
		     // get_user_info fills st.user_info; entries 2 and 3 are read into name and family
		     // when it returns true.
		     res = st.get_user_info() ;

		    // One row per title, with mCount and mFlags read at the same index, so both arrays
		    // need at least as many entries as the titles array.
		    for (int i = 0; i < mCountries.length; i++) {
		        HashMap<String, String> hm = new HashMap<String, String>();
		        hm.put(COUNTRY, mCountries[i]);
		        hm.put(COUNT, mCount[i]);
		        hm.put(FLAG, Integer.toString(mFlags[i]) );        
		        mList.add(hm);
		    }
		    // A logged-in user gets the first two rows removed from both mList and mCountries so
		    // the two stay aligned; for titles [A,B,C,D,E,F] the drawer becomes [C,D,E,F] and
		    // position 0 now means C.
		    if(res){
		    	name = st.user_info.get(2);
		    	family = st.user_info.get(3);
		    	vw_user_name.setText(name+" "+family) ;
		    	mList.remove(0);
			 	mList.remove(0);
			 	// The titles are copied into an ArrayList because an array cannot shrink; the
			 	// trimmed list is then turned back into an array.
			 	List<String> list = new ArrayList<>();
	            Collections.addAll(list, mCountries);
	            list.remove(0);
	            list.remove(0);
	            mCountries = list.toArray(new String[list.size()]);
		    }
		 // Keys used in Hashmap
		    String[] from = { COUNT,COUNTRY,FLAG };

		 // Ids of views in drawer_layout
		    int[] to = { R.id.count, R.id.country ,R.id.flag};

		    // Instantiating an adapter to store each items
		    // R.layout.drawer_layout defines the layout of each item
		    mAdapter = new SimpleAdapter(this, mList, R.layout.drawer_layout, from, to){
		        // Every text SimpleAdapter binds, the count and the title, passes through here so
		        // it gets the custom font.
		        @Override
		        public void setViewText(TextView v, String text) {
		            v.setTypeface(face);
		            v.setText(text);
		        }
		    };
		    
		 // Getting reference to DrawerLayout
		    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


		    // Creating a ToggleButton for NavigationDrawer with drawer event listener
		    mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
		                            R.drawable.ic_drawer, R.string.drawer_open,      R.string.drawer_close) {

		        /** Called when drawer is closed */
		        public void onDrawerClosed(View view) {
		            // After closing, the highlight and title are brought in line with the checked
		            // row, and the options menu is rebuilt through onCreateOptionsMenu.
		            highlightSelectedCountry();
		            supportInvalidateOptionsMenu();
		        }

		        /** Called when a drawer is opened */
		        public void onDrawerOpened(View drawerView) {
		            // While the drawer is open the action bar shows the app name instead of a
		            // drawer title.
		            getSupportActionBar().setTitle(R.string.app_name);
		            supportInvalidateOptionsMenu();
		        }
		    };


		    // Setting event listener for the drawer
		    mDrawerLayout.setDrawerListener(mDrawerToggle);

		    // ItemClick event handler for the drawer items
		    mDrawerList.setOnItemClickListener(new OnItemClickListener() {
		        // The position is taken from the current, possibly shortened, list; showFragment
		        // starts the matching activity and then the drawer panel mDrawer is closed.
		        @Override
		        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		            // Showing fragment
		            showFragment(position);

		         // Closing the drawer
		            mDrawerLayout.closeDrawer(mDrawer);
		        }
		    });

		    // Disabling Up navigation
		    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		    // The home icon and Up arrow are hidden; the drawer is toggled through the
		    // right_slider menu item in onOptionsItemSelected instead.
		    getSupportActionBar().setDisplayShowHomeEnabled(false);
		 // Setting the adapter to the listView
		    mDrawerList.setAdapter(mAdapter);
		    
		  //asyn message
		    if(isNetworkAvailable()){
		    	// The server message check only runs when a connection exists at creation time; an
		    	// AsyncTask instance can be executed once, so a new one is made here.
		    	AsyncMessage task = new AsyncMessage(this) ;
			    task.execute();
		    }
		    final ImageView edit_profile = (ImageView)findViewById(R.id.edit_profile);
		    edit_profile.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The icon switches to the design_oval_3 background when tapped; onResume puts
					// design_oval_1 back on return.
					edit_profile.setBackgroundResource(R.layout.design_oval_3);
					Intent intents = new Intent(homeActivity.this,ProfileActivity.class) ;
					intents.putExtra("title",getString(R.string.edit_profile));
					startActivity(intents);
				}
			});
		    // Tapping the name and avatar area acts exactly like tapping the edit icon, including
		    // changing that icon's background.
		    View info = findViewById(R.id.info_holder) ;
		    info.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					edit_profile.setBackgroundResource(R.layout.design_oval_3);
					Intent intents = new Intent(homeActivity.this,ProfileActivity.class) ;
					intents.putExtra("title",getString(R.string.edit_profile));
					startActivity(intents);
				}
			});
		    
		    
		    //adds section ------------------------------------------
		    	webview = (WebView)findViewById(R.id.ads);
		        final ImageView close_web = (ImageView)findViewById(R.id.close_webview);
		        // The ad page is loaded only with a connection; otherwise the view and its close
		        // button are hidden, and onResume can show them again later.
		        if(isNetworkAvailable()){
		    		webview.loadUrl(getString(R.string.ads_address));
		        }else{
		        	webview.setVisibility(View.GONE);
	        		close_web.setVisibility(View.GONE) ;
		        }
		        // Closing hides both views only until a later onResume finds them GONE while a
		        // network is available.
		        close_web.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						webview.setVisibility(View.GONE);
		        		close_web.setVisibility(View.GONE) ;
					}
				});
		    
		    
		    
		    
		    //end ads section ------------------------------------------
		    
		    
		    
		     my_item_list = new quiz(this).get_all_quiz() ;
			 // The quiz list must be loaded before display_list, because the adapter wraps
			 // whatever list my_item_list holds at that moment.
			 lv = (ListView) findViewById(R.id.my_listview);
			 registerForContextMenu(this.lv);
			 display_list() ;
	        
	        
	 }
	 

	 /**
	  * Returns true only when there is an active network that reports itself connected; reading it
	  * needs the ACCESS_NETWORK_STATE permission.
	  */
	 public boolean isNetworkAvailable() {
		    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		    // if no network is available networkInfo will be null, otherwise check if we are connected
		    if (networkInfo != null && networkInfo.isConnected()) {
		        return true;
		    } 
		    return false;
		} 
	  
	  //display list view data
	  public void display_list(){
		  // A fresh adapter is created over the current my_item_list each time, so calling this
		  // after the list changes re-renders every row.
		  ArrayAdapter<quizItem> adapter = new my_adapter();
		  ListView list = (ListView)findViewById(R.id.my_listview);
		  list.setAdapter(adapter);
		  registerForContextMenu(list) ;
	  }
	  //listener on listview item
	   void add_listener_listview(){
		  //on i click in listview
				  ListView list_item = (ListView)findViewById(R.id.my_listview) ;
					  // On a row click the item at the same position in my_item_list is looked up
					  // and its id is passed as the "id_quiz" extra to questionActivity.
					  list_item.setOnItemClickListener(new OnItemClickListener()
					        {
					            @Override
					            public void onItemClick(AdapterView<?> parent, 
					            View viewItem, int position, long id)
					            {
					            	quizItem clickedItem = my_item_list.get(position) ;
					            	//for go to question activity
	                                int id_quiz_ex = clickedItem.getId_quiz() ;
	                                Intent intent = new Intent(homeActivity.this, questionActivity.class);
	                                intent.putExtra("id_quiz", id_quiz_ex);
	                                startActivity(intent);
					            }
					        });
	   }
	   
	   
	   @Override
		 protected void onPostCreate(Bundle savedInstanceState) {
		        // syncState runs here, after state restoration, so the drawer indicator matches
		        // whether the drawer is actually open.
		        super.onPostCreate(savedInstanceState);
		        // Sync the toggle state after onRestoreInstanceState has occurred.
		        mDrawerToggle.syncState();
		    }
	   
	   
	  @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
		   if(item != null) {
		        // Only the right_slider item is handled here: it opens the right-edge drawer when
		        // closed and closes it when open; every item still reaches the superclass.
		        if(item.getItemId() == R.id.right_slider) {
		        	
		            if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
		                mDrawerLayout.closeDrawer(Gravity.RIGHT);
		            else
		                mDrawerLayout.openDrawer(Gravity.RIGHT);
		        }
		   }
		    
	        return super.onOptionsItemSelected(item);
	    }
	  
	  @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.action_menu, menu);
	        // Returning true makes the inflated action_menu visible in the action bar.
	        return true;
	    }
	  
	  
	  
	  /**
	   * Reads the row's COUNT text; an empty string becomes "  1  ", otherwise the text is
	   * trimmed, parsed, incremented and padded with two spaces each side, e.g. "  4  " becomes "
	   * 5  ". The position must be a valid index into mList, and non-numeric text would throw
	   * NumberFormatException. The adapter is notified so the drawer redraws.
	   */
	  public void incrementHitCount(int position){
		    HashMap<String, String> item = mList.get(position);
		    String count = item.get(COUNT);
		    item.remove(COUNT);    
		    if(count.equals("")){
		        count = "  1  ";
		    }else{
		        int cnt = Integer.parseInt(count.trim());
		        cnt++;
		        count = "  "+cnt+"  ";
		    }       
		    item.put(COUNT, count);
		    
		    // Informing the adapter that the data is updated
		    mAdapter.notifyDataSetChanged();
		}
	   

	   /**
	    * Opens the activity for the selected nav drawer list item
	    * */
	   public void showFragment(int position){
		     //without a logged in user the drawer also has the login and register items
		    if(res == false){
		    	// Logged-out positions 0 to 5 mean login, register, quiz update, settings, about
		    	// and exit; each activity receives the tapped title as the "title" extra, and exit
		    	// finishes this activity.
		    	switch (position) {
				case 0:
					mTitle = mCountries[position];
					Intent intents = new Intent(this,loginActivity.class) ;
					intents.putExtra("title",mTitle);
					startActivity(intents);
					break;
				case 1:
					mTitle = mCountries[position];
					Intent intent1 = new Intent(this,registerActivity.class) ;
					intent1.putExtra("title",mTitle);
					startActivity(intent1);
					break;
									   
				case 2:
					mTitle = mCountries[position];
					Intent intent2 = new Intent(this,quizUpdateActivity.class) ;
					intent2.putExtra("title",mTitle);
					startActivity(intent2);
					break;
				case 3:
					mTitle = mCountries[position];
					Intent intent3 = new Intent(this,settingActivity.class) ;
					intent3.putExtra("title",mTitle);
					startActivity(intent3);
					break;
				case 4:
					mTitle = mCountries[position];
					Intent intent_about = new Intent(this,AboutActivity.class) ;
					intent_about.putExtra("title",mTitle);
					startActivity(intent_about);
					break;
				   case 5:
					   finish();
					break;
				default:
					break;
				}
		    	
		    }else{
		    	// With the first two rows removed the same targets move down by two: 0 quiz
		    	// update, 1 settings, 2 about and 3 exit.
		    	switch (position) {
				   case 0:
					   mTitle = mCountries[position];
					   Intent intent2 = new Intent(this,quizUpdateActivity.class) ;
					   intent2.putExtra("title",mTitle);
					   startActivity(intent2);
					break;
				   case 1:
					   mTitle = mCountries[position];
					   Intent intent3 = new Intent(this,settingActivity.class) ;
					   intent3.putExtra("title",mTitle);
					   startActivity(intent3);
					   break;
					   
				   case 2:
					   mTitle = mCountries[position];
					   Intent intent_about = new Intent(this,AboutActivity.class) ;
					   intent_about.putExtra("title",mTitle);
					   startActivity(intent_about);
					   break;
					   
				   case 3:
					   finish();
						break;
					default:
					 
					break;
				}
		    	
		    }
		    
		
	   }
	  
	  //expand and collapse button item
	   public void expandOrCollapse(final View v, View sign) {
		    	// A GONE view is made visible at once and fades in while the sign rotates;
		    	// fillAfter keeps the sign in its rotated pose. A visible view fades out and is
		    	// set GONE only in onAnimationEnd, so the fade stays visible. In both cases the
		    	// fade runs for 500 ms.
		    	Animation animSide;
		    	  //visibility the layout v
		        if(v.getVisibility() == View.GONE) {
		            animSide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);   
		            v.setVisibility(View.VISIBLE) ;
		            //sign animation
		            Animation animSign = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);   
		            animSign.setFillEnabled(true);
		            animSign.setFillAfter(true);
		            sign.startAnimation(animSign);
		            
		            
		        }
		        else {
		            animSide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		            final Animation.AnimationListener collapselistener = new Animation.AnimationListener() {
		                public void onAnimationStart(Animation animation) {
		                }

		                public void onAnimationRepeat(Animation animation) {
		                }

		                public void onAnimationEnd(Animation animation) {
		                    v.setVisibility(View.GONE);
		                }
		            };
		            animSide.setAnimationListener(collapselistener);
		            
		            
		          //collapse sign animation
		            Animation animSign = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_reverse);   
		            animSign.setFillEnabled(true);
		            animSign.setFillAfter(true);
		            sign.startAnimation(animSign);
		        }

		        // Setting the duration after loading overrides whatever duration the fade
		        // resources declare, for both directions.
		        animSide.setDuration(500);
		        v.startAnimation(animSide);
		    }
	   
	   
		    /**
		     * Checks whether selected item is highlighted
		     * else highlights selected item
		     * */
		    public void highlightSelectedCountry(){
		        // A checked position above 4 is not accepted as a new selection, and the stored
		        // mPosition is re-checked instead; otherwise it becomes mPosition. For example,
		        // checked position 2 sets the title to mCountries[2]. -1 skips the title change.
		        int selectedItem = mDrawerList.getCheckedItemPosition();

		        if(selectedItem > 4)
		            // If user selected a item from the list
		            // but it does not trigger onItemClick then
		            // the drawerList selects several items over time
		            // by default, we must avoid this by just
		            // highlighting current item
		            mDrawerList.setItemChecked(mPosition, true);
		        else
		            mPosition = selectedItem;
		        if(mPosition != -1)
		        getSupportActionBar().setTitle(mCountries[mPosition]);


		    }
		    @Override
		    protected void onResume() {
			    super.onResume();
			    	// The ad view's cache is cleared on every resume so a later loadUrl fetches
			    	// the page afresh.
			    	WebView webview = (WebView)findViewById(R.id.ads);
			    	webview.clearCache(true) ;
			      
			    	// The quiz list is reloaded and rebound on each resume, so quizzes added or
			    	// removed in other activities appear when the user returns.
			    	quiz obj_quiz = new quiz(this) ;              
		            getSupportActionBar().setTitle(R.string.app_name);
		            my_item_list = obj_quiz.get_all_quiz() ;
		            lv = (ListView) findViewById(R.id.my_listview);
		            registerForContextMenu(this.lv);
		            display_list() ;
		            settings st = new settings(this);
				    // Login state is read again; when logged in, the whole drawer setup from
				    // onCreate is repeated with a new adapter, toggle and listener, so a login
				    // done elsewhere removes the login and register rows. When not logged in, the
				    // drawer built earlier is kept.
				    res = st.get_user_info() ;
				    if(res){
				    	name = st.user_info.get(2);
				    	family = st.user_info.get(3);
				    	vw_user_name.setText(name+" "+family) ;
						mCountries = getResources().getStringArray(R.array.countries);
					    
					    // Title of the activity
					    mTitle = (String) getTitle();
					    
					    // Getting reference to the ListView in the layout
					    mDrawerList = (ListView) findViewById(R.id.drawer_list);
					    vw_user_name = (TextView)findViewById(R.id.user_name) ;
					    vw_user_name.setTypeface(face) ;
					    
					    mDrawer = (LinearLayout)findViewById(R.id.drawer);
					    // Each row in the list stores title, count and icon
					    mList = new ArrayList<HashMap<String, String>>();
					     
					     // The repeated call refreshes res and user_info before the same two-row
					     // trim used in onCreate is applied to the freshly loaded titles.
					     res = st.get_user_info() ;

					    for (int i = 0; i < mCountries.length; i++) {
					        HashMap<String, String> hm = new HashMap<String, String>();
					        hm.put(COUNTRY, mCountries[i]);
					        hm.put(COUNT, mCount[i]);
					        hm.put(FLAG, Integer.toString(mFlags[i]) );        
					        mList.add(hm);
					    }
					    if(res){
					    	name = st.user_info.get(2);
					    	family = st.user_info.get(3);
					    	vw_user_name.setText(name+" "+family) ;
					    	mList.remove(0);
						 	mList.remove(0);
						 	List<String> list = new ArrayList<>();
				            Collections.addAll(list, mCountries);
				            list.remove(0);
				            list.remove(0);
				            mCountries = list.toArray(new String[list.size()]);
					    }
					 // Keys used in Hashmap
					    String[] from = { COUNT,COUNTRY,FLAG };

					 // Ids of views in drawer_layout
					    int[] to = { R.id.count, R.id.country ,R.id.flag};

					    // Instantiating an adapter to store each items
					    // R.layout.drawer_layout defines the layout of each item
					    mAdapter = new SimpleAdapter(this, mList, R.layout.drawer_layout, from, to){
					        @Override
					        public void setViewText(TextView v, String text) {
					            v.setTypeface(face);
					            v.setText(text);
					        }
					    };
					    
					 // Getting reference to DrawerLayout
					    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


					    // Creating a ToggleButton for NavigationDrawer with drawer event listener
					    mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					                            R.drawable.ic_drawer, R.string.drawer_open,      R.string.drawer_close) {

					        /** Called when drawer is closed */
					        public void onDrawerClosed(View view) {
					            highlightSelectedCountry();
					            supportInvalidateOptionsMenu();
					        }

					        /** Called when a drawer is opened */
					        public void onDrawerOpened(View drawerView) {
					            getSupportActionBar().setTitle(R.string.app_name);
					            supportInvalidateOptionsMenu();
					        }
					    };


					    // Setting event listener for the drawer
					    mDrawerLayout.setDrawerListener(mDrawerToggle);

					    // ItemClick event handler for the drawer items
					    mDrawerList.setOnItemClickListener(new OnItemClickListener() {
					        @Override
					        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

					            // Showing fragment
					            showFragment(position);

					         // Closing the drawer
					            mDrawerLayout.closeDrawer(mDrawer);
					        }
					    });

					    // Disabling Up navigation
					    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
					    getSupportActionBar().setDisplayShowHomeEnabled(false);
					 // Setting the adapter to the listView
					    mDrawerList.setAdapter(mAdapter);
					    
					    
				    }
				    
				    // If a connection exists now, the ad view and its close button are shown
				    // again, even after being hidden earlier, and the ad page is loaded.
				    if(isNetworkAvailable()){
						 
						
						final ImageView close_web = (ImageView)findViewById(R.id.close_webview);
						// Reloading happens only when the view was hidden, so an ad page already
						// showing is not reloaded on every resume.
						if(webview.getVisibility() == View.GONE){
							webview.loadUrl(getString(R.string.ads_address));
							webview.setVisibility(View.VISIBLE);
			        		close_web.setVisibility(View.VISIBLE) ;
						}
			 		    
			        }
			          
			    			    	
			    	final ImageView user_avatar = (ImageView)findViewById(R.id.avatar);
			        final ImageView edit_profile = (ImageView)findViewById(R.id.edit_profile);
			        // Restores the normal background after the pressed style set by the profile
			        // click handlers.
			        edit_profile.setBackgroundResource(R.layout.design_oval_1);
					//getting bitmap
			        ContextWrapper cw = new ContextWrapper(this);
			     	File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
	         	   
			     	File avatar_file = new File(directory+"/profile.png") ;
			   	   // The avatar is decoded straight from the file, which onCreate has already
			   	   // created when missing, so a picture changed in ProfileActivity shows on
			   	   // return.
			   	   Bitmap bitmap = BitmapFactory.decodeFile(
	    		    directory + "/profile.png");
			   	   
	         	  RoundedImageView img_round = new RoundedImageView(this) ;
				   Bitmap photo = img_round.getCroppedBitmap(bitmap , 85);
				   user_avatar.setImageBitmap(photo) ;
			        
		        // The title is reset last, after the drawer code above may have replaced the
		        // toggle.
		        getSupportActionBar().setTitle(R.string.app_name);
		        
		       
			    
		  }
		 
	
	    @SuppressLint("NewApi")
		class AsyncMessage extends AsyncTask<String, Void, Void> {
	    	homeActivity act ;
	    	public AsyncMessage(homeActivity act){
	    		this.act = act ;
	    	}
	    	/**
	    	 * A new helper is created with each task instance and used only by doInBackground.
	    	 */
	    	httpClass httpObj	   = new httpClass();
	    	@Override
	    	protected void onPostExecute(Void result) {
	    		// Nothing happens without a response, and a response that does not contain "<?xml"
	    		// anywhere is ignored rather than parsed.
	    		if(response != null){
			    	
				     message msg = new message(act) ;
				     int pos = response.indexOf("<?xml") ;
				     
				     if(pos != -1){
					     msg.setXmlContent(response) ;
					     boolean re1 = msg.messageParser(); 
					     if(re1){
					    	 List<messageItem> my_item_list = msg.getListData() ;
					    	  int len = my_item_list.size() ;
					    	   // Messages are visited from last to first; the local my_item_list
					    	   // and res here shadow the activity fields of the same names and
					    	   // leave them unchanged.
					    	   for(int i = len - 1 ; i >= 0 ; i--){
					    		    	final int id_message = my_item_list.get(i).getId_message() ;
					    		    	final String message_type = my_item_list.get(i).getMessageType() ;
					    		    	final String message_title = my_item_list.get(i).getMessage_title() ;
					    		    	final String message_content = my_item_list.get(i).getMessageContent() ;
					    		    	final String message_link = my_item_list.get(i).getMessage_link() ;
					    		    	// The id is looked up through get_id_message, and a
					    		    	// message is acted on only when the result compares == to
					    		    	// the literal "".
					    		    	String res = msg.get_id_message(id_message);
					    		    	if(res == ""){
					    		    		//update request
					    		    		if(message_type.compareTo("update") == 0){
					    		    			final Dialog alt = new Dialog(homeActivity.this);
												 alt.requestWindowFeature(Window.FEATURE_NO_TITLE);
												 alt.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
												 alt.setContentView(R.layout.custom_dialog);
												 final TextView alert_botton = (TextView) alt.findViewById(R.id.alert_botton);
												 final Button btn_1 = (Button) alt.findViewById(R.id.btn_action1) ;
												 final Button btn_2 = (Button) alt.findViewById(R.id.btn_action2) ;
												 //for update by link
												  final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message_link));
												 final Intent market_Intent = new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.appMarketUrl)));
										         btn_1.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														startActivity(browserIntent);
													}
												});
										         
										         btn_2.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														startActivity(market_Intent);
													}
												});
										         alert_botton.setVisibility(View.GONE);
										         btn_1.setText(getString(R.string.dialog_update_by_web));
										         btn_2.setText(getString(R.string.dialog_update_by_market));
												 
												 TextView txt_alert_title = (TextView) alt.findViewById(R.id.dialog_title_txt) ;
												 txt_alert_title.setTypeface(face);
												 txt_alert_title.setText(message_title) ;
												 
												 TextView txt_msg = (TextView) alt.findViewById(R.id.msg_text) ;
												 txt_msg.setTypeface(face);
												 txt_msg.setText(message_content);
												 alt.show() ;
					    		    		}else{
					    		    			//add notify at this moment
							    		    	msg.shownotify(id_message, message_type, message_title, message_content,message_link) ;
							    		    	msg.insert_message(id_message, message_title, message_content, message_link, message_type);
					    		    		}
					    		    	}
					    		    
							  }
					     }
	    			
				     }
	    		}
				 
	    	}

	    	@Override
	    	protected void onProgressUpdate(Void... values) {

	    	}
	    	@Override
	    	protected Void doInBackground(String... params) {
	    		// All settings reads happen here on the worker thread; get_settings is called
	    		// before getVersion supplies the version number.
	    		settings st = new settings(act);
	    		String id_user = st.get_user_id() ;
	    		String act_code = st.get_active_code() ;
	    		st.get_settings() ;
	    		int app_ver = st.getVersion();
	    		// The query sends mode=message together with id_user, activate_code and ver,
	    		// appended to the server address read from resources.
	    		String xml_address = act.getString(R.string.xml_web_address)+"/android.php?mode=message&id_user="+id_user+"&activate_code="+act_code+"&ver="+app_ver ;
	    		response = httpObj.DownloadText(xml_address);
	    		return null;
	    	}
	      }
	    
	    
	    
	  //my adapter
		private class my_adapter extends ArrayAdapter<quizItem>{
			
			
			
			
			/**
			 * Overwritten for every row rendered, so it holds the last rendered row's id; the
			 * click handlers read their id from current_item instead.
			 */
			public int id_quiz;
			private String neg;

			public my_adapter() {
				// The adapter wraps the list object that my_item_list refers to at construction,
				// which is why display_list builds a new adapter after that field is replaced.
				super( homeActivity.this , R.layout.tpl_item_view , my_item_list);
			}
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				View item_view = convertView ;
				// A recycled row view is reused when offered; every field below is set again so it
				// shows no leftovers from its previous row.
				if(item_view == null){
					item_view = getLayoutInflater().inflate(R.layout.tpl_item_view, parent, false);
				}
				// Alternates the two backgrounds in back, e.g. position 4 gives index 0 and
				// position 5 gives index 1.
				int backPos = position%2 ;
				item_view.setBackgroundResource(back[backPos]);
				//find quiz 
				        final quizItem current_item = my_item_list.get(position) ;
				        //set id
				        id_quiz = current_item.getId_quiz() ;
				        TextView txt_id_quiz = (TextView)item_view.findViewById(R.id.txt_id_quiz) ;
				        txt_id_quiz.setText(Long.toString(id_quiz));
				        //set lable of cost
				        TextView lbl_cost = (TextView)item_view.findViewById(R.id.lbl_cost) ;
				        lbl_cost.setTypeface(face);
					    // The label keeps its own layout text, which is passed through
					    // PersianReshape with the custom font, the same treatment the other labels
					    // below receive.
					    lbl_cost.setText(PersianReshape.reshape(lbl_cost.getText().toString()));
					    
					   //set lable of time
					    TextView lbl_time = (TextView)item_view.findViewById(R.id.lbl_time) ;
					    lbl_time.setTypeface(face);
					    lbl_time.setText(PersianReshape.reshape(lbl_time.getText().toString()));
				        
					   //set quiz name
					    TextView txt_quiz_name = (TextView)item_view.findViewById(R.id.txt_quiz_name) ;
				        txt_quiz_name.setTypeface(face);
				        txt_quiz_name.setText(PersianReshape.reshape(current_item.getQuiz_name()));
				         
				        
				      //set quiz description
				        TextView txt_quiz_desc = (TextView)item_view.findViewById(R.id.txt_description) ;
				        txt_quiz_desc.setText(current_item.getQuiz_description()) ;
				        
				       //quiz time
				        TextView txt_quiz_time = (TextView)item_view.findViewById(R.id.txt_quiz_time) ;
				        txt_quiz_time.setTypeface(face);
				        txt_quiz_time.setText(PersianReshape.reshape(current_item.getQuiz_time())) ;
				        
				        //quiz cost (price)
				        TextView txt_quiz_cost = (TextView)item_view.findViewById(R.id.txt_quiz_cost) ;
				        txt_quiz_cost.setTypeface(face);
				        txt_quiz_cost.setText(PersianReshape.reshape(current_item.getQuiz_cost())) ;
				        
				      //lable cost rial 
				        TextView lbl_cost_val = (TextView)item_view.findViewById(R.id.lbl_cost_unit) ;
				        lbl_cost_val.setTypeface(face);
				        lbl_cost_val.setText(PersianReshape.reshape(lbl_cost_val.getText().toString())) ;
				        
				       //lable time minutes
				        TextView lbl_time_unit = (TextView)item_view.findViewById(R.id.lbl_time_unit) ;
				        lbl_time_unit.setTypeface(face);
				        lbl_time_unit.setText(PersianReshape.reshape(lbl_time_unit.getText().toString())) ;
				        
				        
				      //lable negative
				        TextView lbl_neg = (TextView)item_view.findViewById(R.id.lbl_negative) ;
				        lbl_neg.setTypeface(face);
				        lbl_neg.setText(PersianReshape.reshape(lbl_neg.getText().toString())) ;
				       
				        // A negative value of 0 shows the "havent" string, and any other value
				        // shows "have".
				        int nega = current_item.getNegative() ;
				        if(nega == 0){
				        	neg = getString(R.string.havent);
				        }else{
				        	neg = getString(R.string.have);
				        }
				        //quiz negative
				        TextView txt_negative = (TextView)item_view.findViewById(R.id.txt_negative) ;
				        txt_negative.setTypeface(face);
				        txt_negative.setText(PersianReshape.reshape(neg)) ;
				        
				        
				        //lable question number
				        TextView lbl_qst_num = (TextView)item_view.findViewById(R.id.lbl_qst_num) ;
				        lbl_qst_num.setTypeface(face);
				        lbl_qst_num.setText(PersianReshape.reshape(lbl_qst_num.getText().toString())) ;
				      
				        //question number
				        TextView txt_qst_num = (TextView)item_view.findViewById(R.id.txt_qst_num) ;
				        txt_qst_num.setTypeface(face);
				        txt_qst_num.setText(PersianReshape.reshape(Integer.toString(current_item.getQuestion_num()))) ;
				        
				        
				      //set listener for item listview
				        final View actions = item_view.findViewById(R.id.item_actions) ;
				        View list_item = item_view.findViewById(R.id.list_item) ;
				        final View sign = item_view.findViewById(R.id.collape_sign) ;
				        // The action area starts collapsed on every bind, so a recycled row that
				        // was expanded comes back closed.
				        actions.setVisibility(View.GONE);
				    	list_item.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								 expandOrCollapse(actions , sign);
							}
						});
				      
				      final Button start = (Button)item_view.findViewById(R.id.start_quiz);
				      start.setTypeface(face);
				      start.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The button text changes to the wait string before
								// questionActivity starts with this row's quiz id as the "id_quiz"
								// extra.
								start.setText(getString(R.string.wait));
								int id_quiz_x = current_item.getId_quiz() ;
                                Intent intent = new Intent(homeActivity.this, questionActivity.class);
                                intent.putExtra("id_quiz", id_quiz_x);
                                startActivity(intent);
								
							}
						});
				      
				      
				        Button delete = (Button)item_view.findViewById(R.id.delete_quiz);
				        delete.setTypeface(face);
				        delete.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The quiz is removed from storage by id, and only on success is
								// it removed from the in-memory list at the position captured when
								// this row was bound, after which display_list rebuilds the
								// adapter.
								int id_quiz_x = current_item.getId_quiz() ;
				      	        quiz qz = new quiz(homeActivity.this) ;
				      	         boolean re = qz.remove_quiz(id_quiz_x);
				      	        if(re){
				      	        	 my_item_list.remove(position) ;
				      	        	 display_list() ;
				      	         }
							}
						});
				       
							
						
				       
						// The same view, inflated or recycled, is returned with all data and
						// listeners bound for this position.
						return item_view;
			   
			}
	    }
}
