/*
 * Acts as a splash screen. On first run it copies a bundled database from assets into the app's
 * database path and saves a default profile image. It then shows the app version in a custom font.
 * Tapping the about table opens homeActivity and closes this screen.
 */
package ir.lorrera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity {
	public String fonts = "bkoodakbold.ttf";
	Typeface face;
	String response = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
 		setContentView(R.layout.about);
		// The database file's presence marks that first run is done; once it exists, neither the
		// database copy nor the avatar save happens again.
		File dbFile = getDatabasePath("testafzardb11");
   		boolean dbexist = dbFile.exists();
		if (dbexist==false){
			install_db();
			settings st=new settings(MainActivity.this);
			Bitmap photo=st.getBitmapFromAsset("avatar.png");
			st.saveToInternalSorage(photo, "profile.png");
		}
		// load font from assets
		face = Typeface.createFromAsset(getAssets(),"font/" + fonts);
		/** Tuning Text View **/
		TextView txt_about = (TextView) findViewById(R.id.txt_about);
		txt_about.setTypeface(face);
		settings st=new settings(MainActivity.this);
		st.get_settings();
		String app_ver_name = st.getVersionName();
		TextView version = (TextView) findViewById(R.id.version);
		version.setTypeface(face);
		version.setText(getString(R.string.version,app_ver_name));
		String str_lbl = txt_about.getText().toString();
		txt_about.setText(PersianReshape.reshape(str_lbl));
		View btns=findViewById(R.id.tbl_about);
		btns.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		 		Intent intents=new Intent(MainActivity.this,homeActivity.class);
				startActivity(intents);
				// Finishing removes the splash from the back stack, so pressing back on the home
				// screen does not return here.
				finish();

			}
		});

	}
	public void install_db(){
		try{
 	    	dbpro db=new dbpro(this);
	    	// dbpro's setup runs before the copy, and its connection is closed only after the
	    	// asset bytes are written.
	    	db.setup_db();
	        InputStream myInput;
	        myInput=getAssets().open("testafzardb11");
	        String outFileName=getDatabasePath("testafzardb11").getPath();
	        OutputStream myOutput = new FileOutputStream(outFileName);
	        byte[] buffer = new byte[1024];
	        int length;
	        // Copies in chunks of up to 1024 bytes, writing exactly the count read each time; the
	        // loop ends when read returns -1 at end of stream.
	        while ((length = myInput.read(buffer))>0){
	        	myOutput.write(buffer, 0, length);
	        }
	        myOutput.flush();
	        myOutput.close();
	        myInput.close();
	        db.disconnect_from_db();
	    } catch (Exception e) {
	    	// Any failure is only logged, and onCreate carries on with the rest of the screen.
	    	Log.e("error", e.toString());
	    }
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
