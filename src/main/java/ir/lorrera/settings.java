/*
 * Wraps the local tables tbl_settings and tbl_user on top of the dbpro base class, and adds
 * helpers for assets, image files, package version and a login request. Each query method
 * connects, sets the statement, runs it and disconnects, then reads what the base class left in
 * query_list or result_cursor. Reads copy the first row into public lists such as settings_info
 * and user_info, which callers index by column after a successful call. Writes build ContentValues
 * and pass an empty where string to query_update. The result field is shared by fetch_settings,
 * get_active_code and auto_login, so it holds the value from whichever of them ran last.
 */
package ir.lorrera;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class settings  extends dbpro{
private long result = 0;
/**
 * Null until get_settings runs; each call replaces it with a new list.
 */
public ArrayList <String> settings_info ;
public ArrayList <String> user_info ;
/**
 * Created once in the constructor and only appended to by fetch_settings, so repeated successful
 * calls keep adding pairs.
 */
public ArrayList <String> setting_value = null;
 /**
  * Used for asset access, private storage, string resources and package lookups.
  */
 public Context cntx;
public  settings (Context cntx) {
	super(cntx);
	setting_value = new ArrayList <String>();
    this.cntx = cntx;
	}

/**
 * Appends the first two columns of the settings row, quiz number then quiz type, to setting_value
 * and returns true. When query_select returns zero, it adds nothing and returns false.
 */
public boolean fetch_settings (){
	boolean flag = false;
	connect_to_db ();
	String quiz_num = "";
	String quiz_type = "";
	String sql = "select * from tbl_settings";
	set_sql(sql);
	result = query_select();
	disconnect_from_db();
	
	if (result != 0){
		 quiz_num =  result_cursor.getString(0);
		 quiz_type = result_cursor.getString(1);
		 setting_value.add(quiz_num);
		 setting_value.add(quiz_type);
		flag = true;
	}
	return flag;
	}
/**
 * Writes the three values the settings screen edits, and passes query_update's return straight
 * back; the caller treats any nonzero value as success.
 */
public long update_settings(long quiz_num,long quiz_type,int local){

	connect_to_db ();
	ContentValues values = new ContentValues(); 
	values.put("quiz_update_num", quiz_num);
	values.put("quiz_update_type", quiz_type);
	values.put("is_local", local);
	
	
	String where = "";
    long update_settings = query_update("tbl_settings", values, where);
        
	disconnect_from_db();
	return update_settings;
       
	
}
public long update_active_code(String active_code_in){

	connect_to_db ();
	ContentValues values = new ContentValues(); 
	values.put("active_code", active_code_in);
	 
	
	
	String where = "";
    // The long from query_update is narrowed to int and widened again on return, so only its low
    // 32 bits are kept.
    int update_settings = (int) query_update("tbl_user", values, where);
        
	disconnect_from_db();
	return update_settings;
       
	
}
/**
 * Returns the first column of the first tbl_user row, trimmed, or an empty string when there is no
 * row. insert_user_info uses that empty string to choose between insert and update.
 */
public String get_user_id(){
	String valu = "";
	connect_to_db();
	String sql = "select * from tbl_user";
	set_sql(sql);
	long result = query_select();
	disconnect_from_db();

	if (result == 0) {
		valu = "";
		
		
	}
	else {
		 valu =  query_list.get(0)[0];
		 
	}
	return  valu.trim();
}
public boolean get_settings (){
	
	connect_to_db();
	String sql = "select * from tbl_settings";
	set_sql(sql);
	long result = query_select();
	disconnect_from_db();

	
	settings_info = new ArrayList <String>();
	// When there is no row, settings_info stays an empty list rather than null, and false is
	// returned.
	if (result == 0) {
		
		return false;
	}
	else {
        // Copies every column of the first row as a string, so settings_info.get(i) matches column
        // i of select *.
        int col = query_list.get(0).length;
        for (int i = 0; i < col; i++) {
              settings_info.add(query_list.get(0)[i]);
        }
        return true;
}}


/**
 * For example, 42 gives true and 4.2 gives false. Null also gives false, because parseInt throws
 * NumberFormatException for it.
 */
public static boolean isInteger(String str) {
	boolean isnum = false;
    try {
        Integer.parseInt(str);
        isnum = true;
    } catch (NumberFormatException e) {
         isnum = false;
    }
        return isnum;
    }
public boolean get_user_info(){
	
	
	
    connect_to_db();
    String sql = "select * from tbl_user";
    set_sql(sql);
    long result = query_select();
    disconnect_from_db();
    
     // Follows the same pattern as get_settings, but reads tbl_user into user_info.
     user_info = new ArrayList <String>();
     if (result == 0) {
           
           return false;
     }
     else {
           int col = query_list.get(0).length;
           for (int i = 0; i < col; i++) {
                 user_info.add(query_list.get(0)[i]);
           }
           return true;
 }}
    
// this method gets bitmap object from assets directory of your code.
public Bitmap getBitmapFromAsset(String strName)
{
    // Exceptions from opening and closing are printed, not thrown, so the caller gets no error
    // from either step.
    AssetManager assetManager = cntx.getAssets();

    InputStream istr = null;
    try {
        istr = assetManager.open(strName);
    } catch (IOException e) {
        e.printStackTrace();
    }
    Bitmap bitmap = BitmapFactory.decodeStream(istr);
    try {
        istr.close();
    } catch (Exception e) {
        e.printStackTrace();
    }
    return bitmap;
}
public String saveToInternalSorage(Bitmap bitmapImage,String name){
    ContextWrapper cw = new ContextWrapper(cntx);
    // getDir creates the private directory if needed. The returned path is the directory itself,
    // so callers must join it with name to reach the file.
    File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
   
    File mypath =new File(directory,name);

    // Any existing file with the same name is removed first, so the new image replaces it.
    if (mypath.exists()) {
         mypath.delete();
    }
    FileOutputStream fos = null;
    try {           
        fos = new FileOutputStream(mypath);

   // Use the compress method on the BitMap object to write image to the OutputStream
        bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
    } catch (Exception e) {
        e.printStackTrace();
    }
    // The directory path is returned even when writing failed.
    return directory.getAbsolutePath();
}
public String get_active_code() {
	 
	connect_to_db();
	String sql = "select active_code from tbl_user";
	set_sql(sql);
	result = query_select();
	disconnect_from_db();

	// Returns an empty string when there is no user row; auto_login treats an empty code as having
	// nothing to log in with.
	if (result == 0) {
		return "";
		
	} else {
		return query_list.get(0)[0];
		
	}
}
public ArrayList<String> get_setting_value() {
	// Returns the live list, so callers also see later fetch_settings appends.
	return setting_value;
}



/**
 * Inserts when get_user_id finds no row and updates otherwise. Only the insert branch sets the
 * return value, so the update path returns 0.
 */
public long insert_user_info (String id_user, String user_name, String name,String family,String id_gnd,String active_code,String crs_id,String course_title,String id_city,String city, String mail ){
	long result = 0 ;
	String re = get_user_id();
	if ( re.isEmpty() ) {// row not exists
		  result =    insert_user_info_db(id_user, user_name, name, family, id_gnd, active_code, crs_id, course_title, id_city, city, mail);
	}
	else {// update row
		update_user_info_db(id_user, user_name, name, family, id_gnd, active_code, crs_id, course_title, id_city, city, mail);
	}
	return result;
}
/**
 * The eleven arguments map one to one onto tbl_user columns, and update_user_info_db writes the
 * same set.
 */
public long insert_user_info_db(String id_user,String user_name,String name,String family,String id_gnd,String active_code,String crs_id,String course_title,String id_city,String city, String mail){
	
	connect_to_db ();
    ContentValues values = new ContentValues(); 
    values.put("id", id_user);
    values.put("user_name", user_name);
    values.put("name", name);
    values.put("family", family);
    values.put("gender", id_gnd);
    values.put("active_code", active_code);
    values.put("id_crs", crs_id);
    values.put("course_title", course_title);
    values.put("id_city", id_city);
    values.put("city_title", city);
    values.put("mail", mail);

       
    long id_user_insert = query_insert("tbl_user", values);
        
	disconnect_from_db();
	return id_user_insert;

}
/**
 * Stores the guide flag string in tbl_settings and returns query_update's result.
 */
public long update_guide(String flag){
	
	connect_to_db ();
    ContentValues values = new ContentValues(); 
    values.put("guide", flag);
    String where = "";
    long update = query_update("tbl_settings", values,where);
	disconnect_from_db();
	return update;
}
public long update_user_info_db(String id_user,String user_name,String name,String family,String id_gnd,String active_code,String crs_id,String course_title,String id_city,String city, String mail){
	
	connect_to_db ();
    ContentValues values = new ContentValues(); 
    values.put("id", id_user);
    values.put("user_name", user_name);
     values.put("name", name);
    values.put("family", family);
    values.put("gender", id_gnd);
    values.put("active_code", active_code);
    values.put("id_crs", crs_id);
    values.put("course_title", course_title);
    values.put("id_city", id_city);
    values.put("city_title", city);
    values.put("mail", mail);

    String where = "";   
    long id_user_insert = query_update("tbl_user", values,where);
        
	disconnect_from_db();
	return id_user_insert;

}

/**
 * Returns false without any request when no active code is stored. Otherwise it posts id_user and
 * active_code to the login script under xml_web_address, and returns true whatever the reply.
 */
public boolean auto_login(){
	 String address = cntx.getString(R.string.xml_web_address)  ;
	 address+="/android_auto_login.php";
	 String act = get_active_code();
	 if ( act.compareTo("") == 0  ){
	 		return false;
	 	}
	 	else {
		String user_id = get_user_id();
		
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
    	  postParameters.add(new BasicNameValuePair("id_user", user_id));
    	  postParameters.add(new BasicNameValuePair("active_code", act));
    	  
		 
		String response = null;
   	 
    	try {
    		 response = httpClass.executeHttpPost(address, postParameters);
    		  // An empty reply sets result to -100; otherwise the text before the first # becomes
    		  // result, so 7#ok sets 7. A non-numeric head leaves result unchanged, and a reply
    		  // without # still sets result before arr[1] throws; both exceptions are printed.
    		  if (response.isEmpty()) {
    			  result = -100;
    		  }
    		  else {
    			 String [] arr = response.split ( "#" );
    			 result = Integer.parseInt ( arr[ 0 ]);
    			 String str = arr[ 1 ];

    			  
    		  }
    		 
    		  
    		  	
        	}
        	catch(Exception e){
        		e.printStackTrace();
        	}
        return  true;
	}
}
public int getVersion(){
	int v = 0;
	try {
	    // Falls back to 0 when the package lookup throws NameNotFoundException.
	    PackageInfo pInfo = cntx.getPackageManager().getPackageInfo(cntx.getPackageName(), PackageManager.GET_META_DATA);
	    v = pInfo.versionCode;
	} catch (PackageManager.NameNotFoundException e) {
	}
	
	return v;
}
public String   getVersionName(){
	String versionName = "";
	try {
	    // Falls back to an empty string in that same case.
	    PackageInfo pInfo = cntx.getPackageManager().getPackageInfo(cntx.getPackageName(), PackageManager.GET_META_DATA);
	     versionName = pInfo.versionName;
	} catch (PackageManager.NameNotFoundException e) {
	}
	
	return versionName;
}
 
 }
