/*
 * Lets the signed-in user view and edit a profile. onCreate reads the stored user record, fills
 * the form, and starts two downloads that turn '#'-separated 'id@title' text into course and city
 * suggestions. The update button validates the form, maps the typed course and city titles back to
 * ids through parallel title and id lists, and posts everything; a success answer is then written
 * back to local storage. Touching the avatar opens the gallery, and the chosen image is sent as a
 * multipart upload and, on HTTP 200, saved as the local profile picture.
 */
package ir.lorrera;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fields are shared by onCreate, the listeners and the inner AsyncTasks; web_address, st and the
 * view fields are set in onCreate and must be in place before any task starts.
 */
public class ProfileActivity extends ActionBarActivity {
	//======================= set-up Properties====================
	
	public RelativeLayout prgbar_holder;
	/**
	 * Profile values: onCreate fills them from the stored record, and Async_update overwrites them
	 * from the form before posting and saving them.
	 */
	public String name,family,id,user_name,email,course_title,city_title;
	public String fonts = "bkoodakbold.ttf";
	/**
	 * Request code sent with the gallery intent.
	 */
	public static int RESULT_LOAD_IMG = 1;
	/**
	 * imgPath is the file path of the picked image; onActivityResult sets it and Async_upload
	 * reads it.
	 */
	public String imgPath,fileName,res=null,act;
	public DataOutputStream outputStream = null;
	public String[] course = new String[0];
	/**
	 * This response is the activity's own field, written and read by Async_load_city; the course
	 * and update tasks each declare their own.
	 */
	public String response = null,web_address,pathToOurFile;
	/**
	 * course_list and course_list_id are parallel: entry i of each comes from the same 'id@title'
	 * record, so an index found in the course array can be used to read the matching id.
	 */
	public ArrayList<String> course_list = new ArrayList<String>();
	public ArrayList<String> course_list_id = new ArrayList<String>();
	/**
	 * Parallel city id and title lists, filled the same way as the course lists.
	 */
	private ArrayList<String> city_list_id = new ArrayList<String>();
	private ArrayList<String> city_list = new ArrayList<String>();
	private String[] city = new String[0];
	public Typeface face;
	private AutoCompleteTextView vw_city,vw_crs;
	private RadioGroup rbg_gnd;
	private EditText vw_name,vw_family,vw_moblie,vw_email;
	private ImageView avatar;
	private TextView vw_gnd,vw_user_name,vw_id_user;
	private RadioButton rb_male,rb_female;
	private settings st;
	public  HttpURLConnection connection;
	public String city_id,crs_id,id_gnd;
	private String crs_title;
	public AutoCompleteTextView cr;
	public int requestCode,resultCode;
	public Object data;
	public String update_result_msg;
	//=============================================================
//=====================method check network is ok========================================
	public boolean isNetworkAvailable() {
        // Returns true only when an active network exists and reports itself connected; callers
        // skip their network work otherwise.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
}
//================================load picture from gallery========================
public void loadImagefromGallery(View view) {
		
			// Create intent to pick an image from the gallery
			Intent galleryIntent = new Intent(Intent.ACTION_PICK,
		android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Start the Intent
			startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
		}
//====================get result after call activity==============================
@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  // Any returned Intent is handled as a gallery pick; requestCode and resultCode are not
		  // compared, and a result with no Intent does nothing.
		  if (data!=null) {
			// Get the Image from data
			 
					Uri selectedImage = data.getData();
					// Asks the media store for the DATA column, which holds the file path of the
					// picked image; Async_upload opens that path directly as a File.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					 
					// Get the cursor
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					// Move to first row
					cursor.moveToFirst();
					 
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					imgPath = cursor.getString(columnIndex);
					cursor.close();
					// Set the Image in ImageView
					avatar.setImageBitmap(BitmapFactory
							.decodeFile(imgPath));
					

			// The upload starts only after the preview is set, because its onPostExecute takes the
			// bitmap currently shown in avatar.
			Async_upload task2= new Async_upload();
			task2.execute();
		}
		
	}
//===========================http class for lod courses===========================
private class Async_load_course extends AsyncTask<String,Void,Void>
{
	/**
	 * Own copy of response, separate from the activity field that the city task uses.
	 */
	private String response = null;
httpClass httpObj = new httpClass();
public  int results;
	@Override
	protected void onPostExecute(Void result) {
		if(response==null)
			{
			// A failed download closes the whole activity, not just the course list.
			Toast.makeText(getBaseContext(), R.string.access_website_failed,Toast.LENGTH_LONG).show();
			finish();
			}
		else
		{
		// The server answer is a list of records separated by '#', each written as "id@title". For
		// "3@Math#7@Physics" the titles become ["Math","Physics"] and the ids ["3","7"]. A
		// record without '@', as an empty answer gives, adds no course. The adapter is rebuilt
		// after every record, so the last pass holds the full list.
		String[] course_serial = response.split("#");
		for(int k = 0;k<course_serial.length;k++)
		{
			String[] course_item = course_serial[k].split("@");
			if(course_item.length>1) {
			course_list.add(course_item[1]);
		    course_list_id.add(course_item[0]);
			}
			course = course_list.toArray(new String[course_list.size()]);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(ProfileActivity.this, android.R.layout.simple_list_item_1, course);
			vw_crs.setAdapter(adapter);
			// split always returns at least one element, so this runs even for an empty answer;
			// the holder is shared with the city task, so it disappears when whichever list
			// finishes first.
			prgbar_holder.setVisibility(View.GONE);
		}
	}
}

	@Override
	protected void onPreExecute() {
		// Shows the progress holder, which Async_load_city shows and hides as well.
		prgbar_holder.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(String... params) {
		// Runs off the UI thread; the answer is left in response for onPostExecute to parse.
		String address = web_address+"/android.php?mode=list_course";
		response = httpObj.DownloadText(address);
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}
}
//==============================================http class for load city==================================================
private class Async_load_city extends AsyncTask<String,Void,Void>
{
	
		httpClass httpObj = new httpClass();

		@Override
		protected void onPostExecute(Void result) {
			// Reads the activity's response field set by doInBackground; a null answer shows a
			// toast and closes the activity.
			if(response==null)
				{
				Toast.makeText(getBaseContext(), R.string.access_website_failed,Toast.LENGTH_LONG).show();
				finish();
				}
			else
			{
			// Same layout as the course list: "5@North#9@South" gives titles [North, South] and
			// ids [5, 9], the adapter is rebuilt after each record, and a record without '@' is
			// skipped.
			String[] city_serial = response.split("#");
			for(int k = 0;k<city_serial.length;k++)
			{
				String[] city_item = city_serial[k].split("@");
				if(city_item.length>1) {
				city_list.add(city_item[1]);
				city_list_id.add(city_item[0]);
				}
				city = city_list.toArray(new String[city_list.size()]);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(ProfileActivity.this, android.R.layout.simple_list_item_1, city);
				vw_city.setAdapter(adapter);
				prgbar_holder.setVisibility(View.GONE);
			}
		}
		}
	
		@Override
		protected void onPreExecute() {
			prgbar_holder.setVisibility(View.VISIBLE);
		}
	
		@Override
		protected Void doInBackground(String... params) {
			// Only the mode parameter differs from the course request.
			String address = web_address+"/android.php?mode=list_city";
			response = httpObj.DownloadText(address);
			return null;
		}
	
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

/*
 * ====================================================
 * method for searching an element inside an array; returns its index or -1
 */
public int inArray(String[] arr, String targetValue) {
	// Matching uses equals, so it is exact and case-sensitive: "math" does not match "Math".
	int found_at = -1;
	// The array must not be null; it stays empty until its list loads. An empty array returns
	// -1. With duplicates, the first index wins.
	if (arr.length != 0) {
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].equals(targetValue)) {
				found_at = i;
				break;
			}
		}
	}
	return found_at;
}
    //===============================================http class for update profile==============================================
	private class Async_update extends AsyncTask<String,Void,Void>
	{
	private int reg_result;
	private String response = null;
	public  int results;
		@Override
		protected void onPostExecute(Void result) {
			// An empty body is reported the same way as no answer.
			if(response==null || response.equals(""))
				Toast.makeText(getBaseContext(), R.string.access_website_failed,Toast.LENGTH_LONG).show();
			else
			{
			 // The answer is a status and a message joined by '•'. "0•text" only shows text;
			 // "-1•text" opens the login screen and closes this one; any other status, such as
			 // "1•text", stores the posted values locally and then shows text.
			 String[] update_res_msg = response.split("•");
					if(update_res_msg[0].compareTo("0")==0)
					Toast.makeText(getBaseContext(), update_res_msg[1],Toast.LENGTH_LONG).show();
			        else if(update_res_msg[0].compareTo("-1")==0)
			        {
				        Intent intents = new Intent(ProfileActivity.this, loginActivity.class);
				
				      	startActivity(intents);
				      	finish();
			        }
			        else
			        { 
			        	settings stobj = new settings(ProfileActivity.this);
			        	// Saves the values doInBackground copied into the activity fields, so the
			        	// local record matches exactly what was posted.
			        	stobj.insert_user_info(id, user_name, name, family, id_gnd, act, crs_id, course_title, city_id, city_title, email);
	                    Toast.makeText(getBaseContext(), update_res_msg[1],Toast.LENGTH_LONG).show();
			        }
			  }
			// Runs after every branch, including the failure toast.
			prgbar_holder.setVisibility(View.GONE);
		}
	
		@Override
		protected void onPreExecute() {
			// Validation runs again here; code 1 shows the progress holder, any other code shows
			// the toast that matches it.
			reg_result = validation();
			if(reg_result==1)
             prgbar_holder.setVisibility(View.VISIBLE);
			else
				// ======= show message for validation result =========
			{
				switch (reg_result) {
				case -1:
					Toast.makeText(getBaseContext(), R.string.error_valid_user_name,Toast.LENGTH_SHORT).show();
				break;
				case -10:
					Toast.makeText(getBaseContext(),R.string.error_valid_user_name, Toast.LENGTH_SHORT).show();
				break;
				case -2:
					Toast.makeText(getBaseContext(), R.string.error_fill_name,Toast.LENGTH_SHORT).show();
				break;
				case -3:
					Toast.makeText(getBaseContext(), R.string.error_fill_family,Toast.LENGTH_SHORT).show();
				break;
				case -4:
					Toast.makeText(getBaseContext(), R.string.error_course_name,Toast.LENGTH_SHORT).show();
				break;
				case -5:
					Toast.makeText(getBaseContext(), R.string.error_select_city,Toast.LENGTH_SHORT).show();
				break;
				default:
					Toast.makeText(getBaseContext(), R.string.retry_register,Toast.LENGTH_SHORT).show();
				break;
				}
			}
		}
	
		@Override
		protected Void doInBackground(String... params) {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		 // The form is copied into the activity fields rather than locals, so onPostExecute can
		 // store the same values that were sent.
		 id 		= vw_id_user.getText().toString();
		 name 		= vw_name.getText().toString();
		 family 	= vw_family.getText().toString();
		 user_name 	= vw_user_name.getText().toString();
		 email 		= vw_email.getText().toString();
		 course_title = vw_crs.getText().toString();
		 city_title   = vw_city.getText().toString();
		 RadioGroup radioSexGroup = (RadioGroup) findViewById(R.id.radioGender);
		 int selectedId = radioSexGroup.getCheckedRadioButtonId();
		 RadioButton radioSexButton = (RadioButton) findViewById(selectedId);
		 // The gender value is the tag of the checked radio button, not its label.
		 id_gnd = (String) radioSexButton.getTag();
		// The active code comes from the settings store and is posted with the form.
		act = st.get_active_code();
		// Typed titles become ids through the parallel lists. With course [Math, Physics] and ids
		// [3, 7], typing "Physics" gives index 1 and crs_id "7"; a title not in the list, or a
		// list not yet loaded, gives "-1".
		int crs_index = inArray(course, course_title);
		if(crs_index!=-1)
			crs_id=course_list_id.get(crs_index);
		else
			crs_id = "-1";
		// Same lookup for the city: a title found at index i takes city_list_id entry i, otherwise
		// the id sent is "-1".
		int city_index = inArray(city, city_title);
		if(city_index!=-1)
			city_id=city_list_id.get(city_index);
		else
			city_id = "-1";
		
		// Parameter names here are the keys the update_info request carries; the posted ids come
		// from the lookups above.
		postParameters.add(new BasicNameValuePair("id_user",id));
		postParameters.add(new BasicNameValuePair("user_name",user_name));
		postParameters.add(new BasicNameValuePair("name",name));
		postParameters.add(new BasicNameValuePair("family",family));
		postParameters.add(new BasicNameValuePair("email",email));
		postParameters.add(new BasicNameValuePair("active_code",act));
		postParameters.add(new BasicNameValuePair("id_city",city_id));
		postParameters.add(new BasicNameValuePair("id_crs",crs_id));
		postParameters.add(new BasicNameValuePair("gender",id_gnd));
	
		
			try
			{
				String address = web_address+"/android.php?mode=update_info";
				// If the post throws, response keeps its null value and onPostExecute shows the
				// failure toast.
				response = httpClass.executeHttpPost(address, postParameters);
				}
			catch(Exception e){
				
				e.printStackTrace();
			}
			return null;
		}
	
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
	//=================================================== check validation method ====================
	public int validation()
	{
	String	 name 		= vw_name.getText().toString();
	String  family 	= vw_family.getText().toString();
	String 	user_name 	= vw_user_name.getText().toString();
	String  email 		= vw_email.getText().toString();
	String  crs_title   = vw_crs.getText().toString();
	String  city_title   = vw_city.getText().toString();
	int result;
		// Checks run in a fixed order and the first blank field decides the code; text of only
		// spaces counts as blank. Example: with family and email both blank the result is -3,
		// since family is checked before email. 1 means every field has text.
		if (name.trim().length() == 0) 	result = -2;
		else if (family.trim().length() == 0) 	result = -3;
		else if (user_name.trim().length() == 0) 	result = -1;
		else if (crs_title.trim().length() == 0) 	result = -4;
		else if (email.trim().length() == 0) 	result = -10;
		else if (city_title.trim().length() == 0) 	result = -5;
			else
			result = 1;
		return result;
		}
	///=====================================method for upload photo========================
	@SuppressWarnings("deprecation")
	private class Async_upload extends AsyncTask<String,Void,Void>
	{
		/**
		 * A new task is created for each pick, so new_path starts empty each time.
		 */
		private String new_path="";
		private String text;
		/**
		 * Stays 0 when the request fails before an answer arrives, which onPostExecute reports as
		 * an upload error.
		 */
		private int serverResponseCode;
		private String serverResponseMessage;
		
		
		@Override
		protected void onPostExecute(Void result) {
			prgbar_holder.setVisibility(View.GONE);
			if(serverResponseCode==200)
           	{
				// The full, uncropped bitmap set in onActivityResult is cropped for display but
				// saved uncropped as profile.png, the file onCreate loads next time.
				Bitmap new_photo = ((BitmapDrawable)avatar.getDrawable()).getBitmap();
           		RoundedImageView img_round = new RoundedImageView(ProfileActivity.this);
        	    Bitmap photo = img_round.getCroppedBitmap(new_photo,85);
        	    avatar.setImageBitmap(photo);
        	    st.saveToInternalSorage(new_photo,"profile.png");
        	}
			else
				Toast.makeText(getBaseContext(), R.string.error_upload,Toast.LENGTH_LONG).show();
		}
	
		@Override
		protected void onPreExecute() {
			prgbar_holder.setVisibility(View.VISIBLE);
		}
	
		@Override
		protected Void doInBackground(String... params) {
			try
			{
				// Reloads the user record so that entry 0, the user id, can name the uploaded
				// file.
				st.get_user_info();
				String user_id = st.user_info.get(0);
				// =====================================extract file name from uri picture
				String[] fileNameSegments = imgPath.split("/");
				fileName = fileNameSegments[fileNameSegments.length - 1]; 
				// ext is fixed, so the sent name always ends in .jpg. Example: imgPath
				// "/sdcard/DCIM/a.png" with user id "42" splits into ["", "sdcard", "DCIM",
				// "a.png"]; the empty first segment yields the leading '/', and new_path becomes
				// "/sdcard/DCIM/42.jpg".
				String ext = "jpg";
				// upload path: same folders, file named after the user id
				for(int i=0;i<fileNameSegments.length;i++)
				if(i==fileNameSegments.length - 1)
					new_path+=user_id+"."+ext;
				else
				    new_path+=fileNameSegments[i]+"/";
				//============================================================		
			 	if(imgPath.compareTo("") == 0)
			 		Log.e("upload",getString(R.string.select_photo));
			 	else
			 	{
				// Sends the file as a single multipart/form-data part under the field img_path.
				String urlServer = web_address+"/android.php?mode=upload";
				String lineEnd = "\r\n"; 
				String twoHyphens = "--"; 
				// The boundary must match the one in the Content-Type header and in the closing
				// line.
				String boundary = "*****"; 
				int bytesRead, bytesAvailable, bufferSize; 
				byte[] buffer; 
				// Upper limit for each chunk read from the file: 1 MiB.
				int maxBufferSize = 1*1024*1024;
				
					try
					{
						FileInputStream fileInputStream = new FileInputStream(new File(imgPath) );
						URL url = new URL(urlServer);
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						connection.setDoInput(true);//Allow Inputs
						connection.setDoOutput(true);//Allow Outputs
						connection.setUseCaches(false);//Don't use a cached Copy 
						
						connection.setRequestMethod("POST"); 
						connection.setRequestProperty("Connection", "Keep-Alive"); 
						connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
							
						 // Body layout: boundary line, part header with the built file name, blank
						 // line, raw file bytes, CRLF, closing boundary.
						 DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream()); 
						 outputStream.writeBytes(twoHyphens + boundary + lineEnd); 
						 outputStream.writeBytes("Content-Disposition: form-data; name=\"img_path\";filename=\"" 
						                     + new_path +"\"" + lineEnd); 
						 
						 outputStream.writeBytes(lineEnd); 
						 //=========================calculate byte for upload
						 bytesAvailable = fileInputStream.available(); 
						 // The buffer is sized from available() and capped at 1 MiB; the loop ends
						 // when read returns 0 or -1, so an empty file sends no bytes.
						 bufferSize = Math.min(bytesAvailable, maxBufferSize);
						 buffer = new byte[bufferSize];
						 
						 bytesRead = fileInputStream.read(buffer, 0, bufferSize); 
						 while (bytesRead > 0) 
						 { 
						   outputStream.write(buffer, 0, bytesRead); 
						   bytesAvailable = fileInputStream.available(); 
						   bufferSize = Math.min(bytesAvailable, maxBufferSize); 
						   bytesRead = fileInputStream.read(buffer, 0, bufferSize);   
						  } 
						 
						 outputStream.writeBytes(lineEnd); 
						 // The closing boundary carries a trailing "--" to end the multipart body.
						 outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd); 
	                     
						// Reading the status code completes the request; onPostExecute checks this
						// value for 200.
						serverResponseCode = connection.getResponseCode();
						serverResponseMessage = connection.getResponseMessage();
	                        InputStream is = (InputStream) connection.getContent();
	                        InputStreamReader in = new InputStreamReader(is);
	                        BufferedReader buff = new BufferedReader(in);
	                        String line;
	                        // Collects the answer body line by line into text until readLine
	                        // returns null.
	                        do {
	                             line = buff.readLine();
	                             text += (line + "\n");
	                        } while (line != null);
						fileInputStream.close(); 
						outputStream.flush(); 
						outputStream.close(); 
					}
					catch(Exception e){
						
						// Inner catch covers opening the file and the connection; the outer one
						// below covers reading the user record and building the path.
						Log.e("upload",getString(R.string.error_upload)+"!!");
					}
			 	}
			}
			catch(Exception e){
				
				Log.e("upload",getString(R.string.error_upload)+"!");
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
	//================================= call post or activity 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		
		boolean return_res;
		// The up button closes this screen; other items go to the default handling.
		switch (item.getItemId()) {
		
		case android.R.id.home:
		finish();
		return_res = true;
		break;
		default:
		return_res = super.onOptionsItemSelected(item);
		}
		return return_res;
		}
	//======================================== onCreate function the first call when open activity ===================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		// Shows the up arrow, whose press reaches onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		// =========================get title of action bar========================
        Bundle extras = getIntent().getExtras();
        // The launching intent supplies the action bar title under the key "title".
        String actbartitle = extras.getString("title");
        getSupportActionBar().setTitle(actbartitle);
		//=======================================
        st = new settings(ProfileActivity.this);
        st.get_settings();
        // Entry 3 of the settings chooses the server: "1" uses the local address resource,
        // anything else the regular one. Every request URL is built from web_address.
        String local = st.settings_info.get(3);
        if(local.compareTo("1")==0)
        web_address = this.getString(R.string.xml_web_address_local);
        else
        web_address = this.getString(R.string.xml_web_address);
        
			//=================================== Set Font style====================================
			face = Typeface.createFromAsset(getAssets(),"font/"+fonts);
			
			
			//=====================get witget by id==============================
		   vw_id_user = (TextView) findViewById(R.id.id_user);
			vw_name = (EditText) findViewById(R.id.name);
			vw_family = (EditText) findViewById(R.id.family);
			vw_user_name = (TextView) findViewById(R.id.user_name);
			vw_moblie = (EditText) findViewById(R.id.mobile);
			vw_email = (EditText) findViewById(R.id.email);
			avatar = (ImageView) findViewById(R.id.avatar);
			vw_crs = (AutoCompleteTextView) findViewById(R.id.course);
			vw_city = (AutoCompleteTextView) findViewById(R.id.city);
			vw_gnd = (TextView) findViewById(R.id.lbl_gnd);
			rbg_gnd = (RadioGroup) findViewById(R.id.radioGender);
			rb_male = (RadioButton) findViewById(R.id.radioButton_male);
			rb_female = (RadioButton) findViewById(R.id.radioButton_female);
			prgbar_holder = (RelativeLayout) findViewById(R.id.profile_progress_holder);
			Button btn_update = (Button) findViewById(R.id.btn_update_profile);
			//==========================set font style========================== 
			vw_name.setTypeface(face);
			vw_family.setTypeface(face);
			vw_user_name.setTypeface(face);
			vw_moblie.setTypeface(face);
			vw_email.setTypeface(face);
			vw_crs.setTypeface(face);
			vw_city.setTypeface(face);
			vw_gnd.setTypeface(face);
			rb_male.setTypeface(face);
			rb_female.setTypeface(face);
			btn_update.setTypeface(face);
			
			//=========================call async class
			if (!isNetworkAvailable()) {
				Toast.makeText(getBaseContext(),R.string.network_not_active, Toast.LENGTH_SHORT).show(); }
			else {
				Async_load_course task = new Async_load_course();
				task.execute();
				Async_load_city task2= new Async_load_city();
				task2.execute();
			}
			
			///get information of user from db
			
			if(!st.get_user_info())
			{
				finish();
				Intent intents = new Intent(ProfileActivity.this, loginActivity.class);
				startActivity(intents);
				}
			else {
			 	 // Record entries read here: 0 id, 1 user name, 2 name, 3 family, 4 gender, 6
			 	 // course id, 7 course title, 8 city id, 9 city title, 10 email.
			 	 id 		= st.user_info.get(0);
			     user_name 	= st.user_info.get(1);
				  name 		= st.user_info.get(2);
				  family 	= st.user_info.get(3);
				  id_gnd 	= st.user_info.get(4);
				  crs_id 	= st.user_info.get(6);
				  crs_title  = st.user_info.get(7);
				  city_id 	= st.user_info.get(8);
				  city_title = st.user_info.get(9);
				  email      = st.user_info.get(10);
				  if(email.compareTo("")==0)
				  {
					  // no saved email: take one from the device accounts
					  final Pattern emailPattern = Patterns.EMAIL_ADDRESS;

					  // Each account name matching the email pattern is taken in turn, so the last
					  // match in the list wins.
					  Account[] accounts = AccountManager.get(getBaseContext()).getAccounts();
					  for (Account account : accounts) {

					     if (emailPattern.matcher(account.name).matches()) {
					         email = account.name;

					     }
					  }
				  }
				  //==================== load saved profile picture ===========================================
				  ContextWrapper cw = new ContextWrapper(ProfileActivity.this);
           		  // Same private folder and file name that Async_upload writes to after a
           		  // successful upload.
           		  File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
           		  Bitmap bitmap = BitmapFactory.decodeFile(directory+"/profile.png");
           		  
           		  RoundedImageView img_round = new RoundedImageView(ProfileActivity.this);
          	      Bitmap photo = img_round.getCroppedBitmap(bitmap,85);
          	      avatar.setImageBitmap(photo);
				vw_id_user.setText(id);
				vw_user_name.setText(user_name);
				vw_name.setText(name);
				vw_family.setText(family);
				vw_city.setText(city_title);
				// Tags hold the stored ids; Async_update looks the ids up from the lists instead
				// of reading these tags.
				vw_city.setTag(city_id);
				vw_crs.setText(crs_title);
				vw_crs.setTag(crs_id);
				vw_email.setText(email);
				// "1" checks the male button, any other value checks female.
				if(id_gnd.compareTo("1")==0)rb_male.setChecked(true);
				else rb_female.setChecked(true);
				
			//===================listener for call gallery=========
			
			avatar.setOnTouchListener(new View.OnTouchListener()
			{
			
				@SuppressWarnings("deprecation")
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
			    // Only ACTION_DOWN opens the gallery; returning true consumes every touch event on
			    // the avatar.
			    switch (event.getAction())
			    {
			        case MotionEvent.ACTION_DOWN:
			       	loadImagefromGallery(avatar);
			       
			        break;
			        
				}
				return true;
			    }
			});
			//================listener for button=====================================
			btn_update.setOnClickListener( new View.OnClickListener() {
				private int reg_result;
				private CharSequence[] update_res_msg;

				@SuppressLint("NewApi") @Override
				public void onClick(View v) {
				
					// The network is checked first, then validation; a failure at either step only
					// shows a toast.
					boolean net_result = isNetworkAvailable();
					if (!net_result) {
				Toast.makeText(getBaseContext(), R.string.network_not_active,Toast.LENGTH_SHORT).show(); }
				else {
					reg_result = validation();
					// Code 1 starts Async_update, whose onPreExecute runs validation once more.
					if (reg_result == 1) {
						Async_update task = new Async_update();
						task.execute();
						
					}
				
					else {
						// Maps each validation code to its message; here -10 shows the email
						// message.
						switch (reg_result) {
						case -1:
							Toast.makeText(getBaseContext(), R.string.error_valid_user_name,Toast.LENGTH_SHORT).show();
						break;
						case -10:
							Toast.makeText(getBaseContext(),R.string.error_validtion_email, Toast.LENGTH_SHORT).show();
						break;
						case -2:
							Toast.makeText(getBaseContext(), R.string.error_fill_name,Toast.LENGTH_SHORT).show();
						break;
						case -3:
							Toast.makeText(getBaseContext(), R.string.error_fill_family,Toast.LENGTH_SHORT).show();
						break;
						case -4:
							Toast.makeText(getBaseContext(), R.string.error_course_name,Toast.LENGTH_SHORT).show();
						break;
						case -5:
							Toast.makeText(getBaseContext(), R.string.error_select_city,Toast.LENGTH_SHORT).show();
						break;
						default:
							Toast.makeText(getBaseContext(), R.string.retry_register,Toast.LENGTH_SHORT).show();
						break;
						}
					}
				}
			}
				});
			}
	}
}
