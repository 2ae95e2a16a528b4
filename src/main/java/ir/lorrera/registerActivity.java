/*
 * Shows a registration form, loads the course list from the server into an autocomplete field, and
 * submits the form in the background. onCreate picks the server address from stored settings,
 * styles the widgets and starts AsyncCallWS_load; the register button copies the fields into the
 * activity's public strings, checks them with validation and, if they pass, runs AsyncCallWS. The
 * tasks share state through activity fields: the loader fills course and course_list_id, which the
 * click handler searches for crs_id, and the register task writes reg_result, id_user and
 * active_code for its onPostExecute. On success the user data goes to settings and the activity
 * closes.
 */
package ir.lorrera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
public class registerActivity extends ActionBarActivity {
	public TextView fn;
	public TextView ln;
	public TextView pw;
	public TextView un;
	public TextView tl;
	private TextView gnd;
	private byte[] avatar;
	/**
	 * Filled from the form in the button handler and read later by AsyncCallWS on its background
	 * thread, so they hold the values from the last click.
	 */
	public String user_name,family,name,id_gnd,password,telphone,crs_id,course_title,web_address;
	public httpClass httpObj;
	public String str_lbl;
	public RelativeLayout prgbar_holder;
	/**
	 * Holds the local validation code after a click, then the server's code after the register
	 * task; 1 means success in both.
	 */
	public int reg_result=0;
	public String res=null ,id_user;
	public AutoCompleteTextView cr;
	/**
	 * Course titles in the same order as course_list_id, so an index found in course also picks
	 * the matching id.
	 */
	public String[] course=null;
	public String response=null;
	public ArrayList<String>course_list=new ArrayList<String>();
	public ArrayList<String>course_list_id=new ArrayList<String>();
	public Typeface face;
	public TextView reg_res;
	public String fonts="bkoodakbold.ttf";
	public String active_code=null;
	String phoneNumber=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TelephonyManager phoneManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		settings stobj = new settings(this);
		stobj.get_settings();
	    // When the fourth stored setting equals "1" the local address resource is used, otherwise
	    // the normal one; every request URL is built from web_address.
	    if(stobj.settings_info.get(3).compareTo("1") ==0)
	    	web_address=getString(R.string.xml_web_address_local);
	    else
	    	web_address=getString(R.string.xml_web_address);
		// A phone number reported by the device is prefilled into the telephone field once that
		// view exists.
		phoneNumber = phoneManager.getLine1Number();
		phoneManager.getSimSerialNumber();
		phoneManager.getDeviceId();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		 // The launching intent must carry extras with a "title" string, which becomes the action
		 // bar title.
		 String actbartitle = getIntent().getExtras().getString("title");
		    getSupportActionBar().setTitle(actbartitle);
		httpObj = new httpClass();
		Typeface face=Typeface.createFromAsset(getAssets(),"font/"+fonts);
		reg_res= (TextView) findViewById(R.id.reg_result);
		fn= (TextView) findViewById(R.id.txt_name);
		ln= (TextView) findViewById(R.id.txt_family);
		un= (TextView) findViewById(R.id.txt_user_name);
		pw= (TextView) findViewById(R.id.txt_password);
		tl= (TextView) findViewById(R.id.txt_tel);
		gnd= (TextView) findViewById(R.id.lbl_gnd);
		if (phoneNumber != null)
			tl.setText(phoneNumber);
		cr= (AutoCompleteTextView) findViewById(R.id.txt_course);
		prgbar_holder= (RelativeLayout) findViewById(R.id.progress_holder);
		RadioButton lbl_female=(RadioButton) findViewById(R.id.radioButton_female);
		RadioButton lbl_male=(RadioButton) findViewById(R.id.radioButton_male);
		lbl_female.setTypeface(face);
		str_lbl= lbl_female.getText().toString();
		lbl_female.setText(PersianReshape.reshape(str_lbl));
		lbl_male.setTypeface(face);
		str_lbl= lbl_male.getText().toString();
		lbl_male.setText(PersianReshape.reshape(str_lbl));
		// An empty array before the course list arrives makes inArray return -1, so a click before
		// loading finishes sends crs_id "-1".
		course= new String[0];
		Button reg = (Button) findViewById(R.id.btn_register);
		fn.setTypeface(face);
		ln.setTypeface(face);
		un.setTypeface(face);
		pw.setTypeface(face);
		tl.setTypeface(face);
		cr.setTypeface(face);
		gnd.setTypeface(face);
		reg.setTypeface(face);
		str_lbl= reg.getText().toString();
		reg.setText(PersianReshape.reshape(str_lbl));
		reg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean result_net2 = isNetworkAvailable();
				if (result_net2 == false) 
				   {
				    Toast.makeText(getBaseContext(), R.string.network_not_active, Toast.LENGTH_SHORT).show();
				    } 
				else 	
				   {
					name=fn.getText().toString();
					family=ln.getText().toString();
					user_name=un.getText().toString();
					password=pw.getText().toString();
					telphone=tl.getText().toString();
					course_title=cr.getText().toString();
					avatar=null;					 
					String crs_title=cr.getText().toString();
					// The typed title must equal a listed title exactly; with titles
					// {"Math","Physics"} and ids {"3","5"}, "Physics" gives index 1 and crs_id
					// "5", while "physics" gives "-1".
					int crs_index=inArray(course, crs_title);
				    if (crs_index!=-1)
				    	crs_id=course_list_id.get(crs_index);
				    else
				    	crs_id="-1";
					RadioGroup radioSexGroup = (RadioGroup) findViewById(R.id.radioGender);
					int selectedId = radioSexGroup.getCheckedRadioButtonId();
					RadioButton radioSexButton = (RadioButton) findViewById(selectedId);
					// The gender value sent to the server is the tag of the checked radio button,
					// not its label.
					id_gnd=(String) radioSexButton.getTag();
					reg_result=validation();
					if (reg_result==1)
					   {
						AsyncCallWS task = new AsyncCallWS();
						task.execute();
					    }					
					else
					{
					// Local codes reuse the server's numbering, so the same message strings appear
					// here and in AsyncCallWS.onPostExecute.
					switch(reg_result)
						{
						case -1: Toast.makeText(getBaseContext(), R.string.error_validtion_tel, Toast.LENGTH_SHORT).show();
								break;
						case -2: Toast.makeText(getBaseContext(), R.string.error_fill_name, Toast.LENGTH_SHORT).show();
								break;
						case -3: Toast.makeText(getBaseContext(), R.string.error_fill_family, Toast.LENGTH_SHORT).show();
								break;
						case -4: Toast.makeText(getBaseContext(), R.string.error_course_name, Toast.LENGTH_SHORT).show();
								break;		
						case -5: Toast.makeText(getBaseContext(), R.string.error_password, Toast.LENGTH_SHORT).show();
								break;	
						case -10: Toast.makeText(getBaseContext(), R.string.error_valid_user_name, Toast.LENGTH_SHORT).show();
								break;	
						default:Toast.makeText(getBaseContext(), R.string.retry_register, Toast.LENGTH_SHORT).show();
								break;
						}
					}
					} 
				
			}
		});
		
		// The course list is requested once at startup; without a network only a toast shows and
		// the course list stays empty.
		boolean result = this.isNetworkAvailable();
		if (result == false) 
		   {
		    Toast.makeText(getBaseContext(), R.string.network_not_active, Toast.LENGTH_SHORT).show();
		    } 
		else 
		   {
		    AsyncCallWS_load task = new AsyncCallWS_load();
			task.execute();
		    }
	}

	/**
	 * Checks name, family, telephone and course title in that order and returns the code of the
	 * first one that is blank after trimming, or 1 when all have text. With name "  " and family
	 * empty the result is -2, since name is tested first.
	 */
	public int validation()
	{
		int rslt=1;
		if (name.trim().length()==0) 
			rslt=-2;
		else if (family.trim().length()==0) 
			rslt=-3;
		else if (telphone.trim().length()==0) 
			rslt=-1;
		else if (course_title.trim().length()==0) 
			rslt=-4;
		return rslt;
	}
	/**
	 * Reports a network only when there is an active connection that is actually connected; no
	 * active network counts as unavailable.
	 */
	public boolean isNetworkAvailable() 
	 {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    if (networkInfo == null || !networkInfo.isConnected()) 
	    	{
	        return false;
	        }
	    return true;
	 }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			registerActivity.this.finish();
			break;
		}
		return false;
	}
	
	 /**
	  * Linear search returning the index of the first element equal to item, or -1 when none
	  * matches or the array is empty; arr must not be null.
	  */
	 public int inArray(String[] arr, String item)
	    {
		int index_arr=-1;
		if (arr.length!=0)
		{
		 for (int i=0;i<arr.length;i++)
		    {
		    if (arr[i].equals(item)) 
		        {
		    	index_arr= i;
		    	break;
		        }
		    }
		 			
		return index_arr;
		}
		else
			return index_arr;
	    }
	 
	 /**
	  * The action bar up arrow closes the activity like Back; other items go to the superclass.
	  */
	 public boolean onOptionsItemSelected(MenuItem item) {
		  boolean result;
		  switch (item.getItemId()) {
		  case android.R.id.home:
			  registerActivity.this.finish();
		   result = true;
		   break;
		  default:
		   result = super.onOptionsItemSelected(item);
		  }
		  return result;
		 }
	 
	 @SuppressLint("NewApi")
		private class AsyncCallWS extends AsyncTask<String, Void, Void>
		{
		 /**
		  * These stay empty strings and are stored as such with the user info on success.
		  */
		 private String id_city="",city="",mail="";
			public int results;

			@Override
			protected Void doInBackground(String... params) 
			{
				ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("course", crs_id));
				postParameters.add(new BasicNameValuePair("name", name));
				postParameters.add(new BasicNameValuePair("family", family));
				postParameters.add(new BasicNameValuePair("user_name", user_name));
				postParameters.add(new BasicNameValuePair("tel", telphone));
				postParameters.add(new BasicNameValuePair("password", password));
				postParameters.add(new BasicNameValuePair("gender", id_gnd));
				try {
					String address=web_address+"/android.php?mode=register";
					res=httpClass.executeHttpPost(address, postParameters);
					
					if (res.equals(""))
						reg_result=-100;	
					else
					   {					
						// A reply with bullet characters carries code, activation code and user id
						// in that order; "1•ab12•57" gives reg_result 1, active_code "ab12" and
						// id_user "57".
						if (res.indexOf("•")!=-1)
						{
						String [] arr_result = res.split("•");
						
						id_user=arr_result[2];
						active_code=arr_result[1];
					    reg_result=Integer.parseInt(arr_result[0]);
						}
						else
					    	
					     	reg_result=Integer.parseInt(res.trim());
					   }
				} catch (Exception e) {
					// A failed request, or a reply cut short, is shown like an empty reply.
					reg_result=-100;
					e.printStackTrace();
				} 
				return null;
			}
			
			
			@Override
			protected void onPostExecute(Void result) {
				prgbar_holder.setVisibility(View.GONE);
				try{
				switch(reg_result)
				{
				case -100: Toast.makeText(getBaseContext(), R.string.access_website_failed, Toast.LENGTH_SHORT).show();
				break;
				case -1: Toast.makeText(getBaseContext(), R.string.error_validtion_tel, Toast.LENGTH_SHORT).show();
						 break;
				case -2: Toast.makeText(getBaseContext(), R.string.error_fill_name, Toast.LENGTH_SHORT).show();
						 break;
				case -3: Toast.makeText(getBaseContext(), R.string.error_fill_family, Toast.LENGTH_SHORT).show();
						 break;
				case -4: Toast.makeText(getBaseContext(), R.string.error_course_name, Toast.LENGTH_SHORT).show();
						 break;
				case -5: Toast.makeText(getBaseContext(), R.string.error_password, Toast.LENGTH_SHORT).show();
						 break;
					
				case -10: Toast.makeText(getBaseContext(), R.string.error_valid_user_name, Toast.LENGTH_SHORT).show();
						break;
				case -11: Toast.makeText(getBaseContext(), R.string.error_length_user_name, Toast.LENGTH_SHORT).show();
				break;
				case -12: Toast.makeText(getBaseContext(), R.string.error_exist_user_name, Toast.LENGTH_SHORT).show();
				break;
				
				case -20: Toast.makeText(getBaseContext(), R.string.retry_register, Toast.LENGTH_SHORT).show();
						break;	
				case 0: Toast.makeText(getBaseContext(), R.string.error_register, Toast.LENGTH_SHORT).show();
						break;	
				case 1: 
					 // Only code 1 saves the user locally and closes the form; every other code
					 // leaves the form open for another try.
					 settings stobj = new settings(registerActivity.this);
					 stobj.insert_user_info(id_user, user_name, name, family, id_gnd, active_code, crs_id, course_title,id_city,city,mail);
					 Toast.makeText(getBaseContext(), R.string.register_success, Toast.LENGTH_SHORT).show();
					 registerActivity.this.finish();
				break;
				default:Toast.makeText(getBaseContext(), R.string.retry_register, Toast.LENGTH_SHORT).show();
						break;
				}
				}
				catch (Exception ex)
				{
			    Log.e("register2",ex.getMessage());
				}
				}

			
			@Override
			protected void onPreExecute() {
				prgbar_holder.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				// Do Nothing
			}
		}

	 /**
	  * Downloads the course list: doInBackground stores the reply in response and onPostExecute
	  * turns it into the autocomplete list.
	  */
	 private class AsyncCallWS_load extends AsyncTask<String, Void, Void>
		{

			public int results;

			@Override
			protected Void doInBackground(String... params) 
			{
				String address=web_address+"/android.php?mode=list_course";
				// onPostExecute treats a null response as failure, shows a message and closes the
				// activity.
				response =httpObj.DownloadText(address);
				return null;
			}
			
			
			@Override
			protected void onPostExecute(Void result) {
				if (response==null)
				{
				Toast.makeText(getBaseContext(), R.string.access_website_failed, Toast.LENGTH_LONG).show();
				registerActivity.this.finish();
				}
				else 
				  {
					// Entries are separated by # and each is id@title, so "3@Math#5@Physics" gives
					// course_list_id ["3","5"] and course_list ["Math","Physics"].
					String[] course_serial=response.split("#");
					for (int k=0;k<course_serial.length;k++)
					{
					// An entry without an @, as an empty reply gives, adds no course.
					String[] course_item=course_serial[k].split("@");
					if (course_item.length>1) {
					course_list.add(course_item[1]);
					course_list_id.add(course_item[0]);
					}
					// course is rebuilt from course_list so its indexes stay aligned with
					// course_list_id for inArray.
					course=course_list.toArray(new String[course_list.size()]);
					cr= (AutoCompleteTextView) findViewById(R.id.txt_course);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(registerActivity.this,android.R.layout.simple_list_item_1, course);
					cr.setAdapter(adapter);
					prgbar_holder.setVisibility(View.GONE);
					}
				   }
				}

			
			@Override
			protected void onPreExecute() {
				prgbar_holder.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				// Do Nothing
			}
		}

	
}
