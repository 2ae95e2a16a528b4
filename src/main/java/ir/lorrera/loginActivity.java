/*
 * Login screen. It picks a local or remote server base address from stored settings and warns when
 * no network is connected. Otherwise a button press starts AsyncCallWS, which posts the user name
 * and password to the login mode of android.php. The task splits the '#'-separated reply into a
 * status code and user fields, and saves the downloaded avatar as profile.png. onPostExecute turns
 * the status into a toast; on success it stores the user info through settings and closes the
 * screen. Data passes from the background task to onPostExecute through the activity's fields and
 * the task's results field.
 */
package ir.lorrera;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class loginActivity extends ActionBarActivity {
	
	TextView error;
	EditText un;
	EditText pw;
	private String resp="";
	public String psw;
	public String user_name;
	public String fonts="bkoodakbold.ttf";
	Button ok;
	private String errorMsg;
	public Typeface face;
	public String str_lbl=null;
	public int result=-10;
	
	public String id_sess=null;
	
	public RelativeLayout prgbar_holder;
	
    // web address 
	private String address="";
    
    // user info
	public String act_code;
	public String name;
	public String family;
	public String gender;
	public String course_title;
	public String crs_id;
	public String id_user;
	public String web_address;
	private String id_city;
	private String city;
	private String tel;
	private String mail;
	
    /**
     * Reports only whether an active network is connected, not whether the server can be reached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    } 
    
    public String arr[] ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		final ActionBar ab=getSupportActionBar();
	 	ab.setDisplayHomeAsUpEnabled(true);

		ab.setDisplayShowHomeEnabled(false);
		
	    
	    // The action bar title is the first entry of the countries string array.
	    String actbartitle=getResources().getStringArray(R.array.countries)[0];
	    ab.setTitle(actbartitle);
	    
	    settings stobj= new settings(loginActivity.this);
		// get_settings fills settings_info; a value of "1" at index 3 selects the local server
		// address below, and any other value selects the remote one.
		stobj.get_settings();
		
		// choose local or remote web address
	    if(stobj.settings_info.get(3).compareTo("1")==0){
	    	web_address=getString(R.string.xml_web_address_local);	
	    	
	    }else{
	    	web_address=getString(R.string.xml_web_address);
	    }
	    
		face= Typeface.createFromAsset(getAssets(), "font/"+fonts);
		
		un=(EditText)findViewById(R.id.et_un);
		
		pw=(EditText)findViewById(R.id.et_pw);
		
		prgbar_holder=(RelativeLayout)findViewById(R.id.progress_holder);
		
		ok=(Button)findViewById(R.id.btn_login);
		
		error=(TextView)findViewById(R.id.tv_error);
		
		ok.setTypeface(face);
		
		// The button's layout label is reshaped with PersianReshape and shown in the custom
		// typeface.
		str_lbl=ok.getText().toString();
		
		ok.setText(PersianReshape.reshape(str_lbl));
		
		ok.setOnClickListener(new View.OnClickListener(){

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
	// Connectivity is checked again on every press; when offline, only a toast is shown and no
	// task is started.
	boolean net_result=isNetworkAvailable();
	  
	if(!net_result){
	      Toast.makeText(getBaseContext(), R.string.network_not_active, Toast.LENGTH_SHORT).show();
	      
	}else{  
	
	//اتصال به وب سایت
			AsyncCallWS task=new AsyncCallWS();
			task.execute();
	}
								
		}
	});
	
		// This startup check only warns; the button stays usable and repeats the check itself.
		boolean net_result=isNetworkAvailable();
		  
		if(!net_result){
			Toast.makeText(getBaseContext(), R.string.network_not_active, Toast.LENGTH_SHORT).show();

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent e){
		// Back finishes the activity, but the method returns false for every key, so the event is
		// reported as unhandled.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			
			finish();	
		}
		return false;
	}
	
	 @Override
		public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {

	        	case android.R.id.home:
	        	finish();
	            return true;
				
	            default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	 
	 @SuppressLint("NewApi")
		private class AsyncCallWS extends AsyncTask<String, Void, Void> { 
				httpClass htp = new httpClass(); 
				private byte[] user_avatar;
				private Bitmap photo;
				private String avatar;
				private String gnd;
				/**
				 * Starts at -100, which onPostExecute reports as failed site access; it stays -100
				 * when the reply is empty or an exception occurs before arr[0] is parsed.
				 */
				public int results=-100; 
		   
		    @Override 
		    protected Void doInBackground(String... params) {

		    	
		    	user_name=un.getText().toString();
	    		
				psw=pw.getText().toString();	
		    	
		    		// Credentials are sent as form parameters named user_name and password.
		    		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();  
					postParameters .add(new BasicNameValuePair("user_name",user_name)); 	
					postParameters .add(new BasicNameValuePair("password",psw)); 	

		    	 try{
					    
					    address=web_address+"/android.php?mode=login";    	
					    String res= httpClass.executeHttpPost(address, postParameters);
					    
					    if(res=="") {
					    	results=-100;
					    }else{
					    	
				    		// getting full results from web service....
				        	arr=res.split("#");
				        	
				        	// The reply must have at least 13 '#'-separated fields, in this order:
				        	// status, id_user, user_name, name, family, gender, act_code, crs_id,
				        	// course_title, id_city, city, mail, avatar. A reply starting "1#"
				        	// gives status 1. A shorter reply throws after results is set; the
				        	// catch below swallows it, so the status still reaches onPostExecute.
				        	results=Integer.parseInt(arr[0]);
							id_user=arr[1];
							user_name=arr[2];
							name=arr[3];
							family=arr[4];
							gender=arr[5];
							act_code=arr[6];
							crs_id=arr[7];
							course_title=arr[8];
							
							id_city=arr[9];
							city=arr[10];
							
							mail=arr[11];
							
							// The last field, avatar, is passed to httpClass.DownloadImage to
							// fetch the profile picture.
							avatar=arr[12];

				        	// get photo from server
							photo = htp.DownloadImage(avatar);
							
							
							
							// if we have user photo...so save it to internal storage
							if( photo.getRowBytes() != 0 ){
								// The picture is written as profile.png through settings only when
								// the bitmap reports a nonzero row byte count.
								settings st=new settings(loginActivity.this);
								st.saveToInternalSorage(photo,"profile.png");
								
							}
					    }
					    resp=res;
					    
					    } catch (Exception e) { 
					     e.printStackTrace(); 
					   }
				  
				    return null; 
				   } 
				   
				   @Override 
				   protected void onPostExecute(Void result) {
				    
					   // Runs on the UI thread after doInBackground, so views and toasts can be
					   // updated here; the progress holder is hidden whatever the status.
					   prgbar_holder.setVisibility(View.GONE);
					    
					    try{
					    
					   
						
					    // Status codes: -100 means no usable reply, -2 student login, -1 blocked
					    // user, 0 wrong credentials and 1 success; any other value asks the user
					    // to retry.
					    switch(results){
						
						case -100: 	
							Toast.makeText(getBaseContext(), R.string.access_website_failed, Toast.LENGTH_SHORT).show();
						break;
						
						
						
						// login with student information
						case -2:
				    		Toast.makeText(getBaseContext(), R.string.login_with_student, Toast.LENGTH_SHORT).show(); 
				    	
				    	break;
				    	
						
						
						// login failed : this user blocked now
						case -1:
				    		Toast.makeText(getBaseContext(), R.string.login_block, Toast.LENGTH_SHORT).show(); 
				    	
				    	break;
				    	
				    	
				    	
				    	// login fail : user name or password is wrong
						case 0:
				    		Toast.makeText(getBaseContext(), R.string.login_fail, Toast.LENGTH_SHORT).show(); 
				    	
				    	break;
				    	
						
						
				    	// login success
						case 1:
							
							
				    		// User info is stored only on success, and the activity finishes right
				    		// after the welcome toast, which is built from name and family.
				    		settings stobj= new settings(loginActivity.this);
							stobj.insert_user_info(id_user,user_name,name,family,gender,act_code,crs_id,course_title,id_city,city,mail);

							String msg= name +" "+family+" ";
							Toast.makeText(getBaseContext(),msg+ getString(R.string.login_success), Toast.LENGTH_LONG).show(); 
							
							finish();
							
							
				    	break;
				    	
				    	
						
				    	// nothing happened...	user can try again...
				    	default:
				    		Toast.makeText(getBaseContext(), R.string.login_retry, Toast.LENGTH_SHORT).show(); 
				    	
					}
					    
					    
					    
					if(errorMsg!=null&&!errorMsg.isEmpty()){
						//error or request failure.
						
						
					    
						
					}
					    } catch (Exception e) {}	
	
			  
				   } 
				   @Override 
				   protected void onPreExecute() {
					   // Shown on the UI thread before doInBackground starts, and hidden again in
					   // onPostExecute.
					   prgbar_holder.setVisibility(View.VISIBLE);

				   } 
				   @Override 
				   protected void onProgressUpdate(Void... values) {}

				  }

}
