/*
 * Shows an about screen whose three text views use a font loaded from the assets' font folder. The
 * action bar title comes from the launching intent's "title" extra, and the action bar's up arrow
 * closes the screen.
 */
package ir.lorrera;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.TextView;

public class AboutActivity extends ActionBarActivity {
	 public String fonts = "bkoodakbold.ttf";
	 private Typeface face;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_about);

		 // load font from assets
		 face = Typeface.createFromAsset(getAssets(), "font/" + fonts);

		 // set font for text view
		 TextView about = (TextView) findViewById(R.id.about);
		 about.setTypeface(face);
		 
		 TextView about2 = (TextView) findViewById(R.id.about2);
		 about2.setTypeface(face);

		 TextView dev = (TextView) findViewById(R.id.developer);
		 dev.setTypeface(face);

		 getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		 getSupportActionBar().setDisplayShowHomeEnabled(false);

		 // Requires the launching intent to carry extras with a "title" string.
		 Bundle extras = getIntent().getExtras();
		 String actbartitle = extras.getString("title");
		 getSupportActionBar().setTitle(actbartitle);
	 }

	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {

		 boolean retValue;

		 switch (item.getItemId()) {

		 // The up arrow ends this activity and returns to whichever screen started it; other items
		 // go to the default handling.
		 case android.R.id.home:
			 finish();
			 retValue = true;
			 break;

		 default:
			 retValue = super.onOptionsItemSelected(item);
			 break;
		 }

		 return retValue;
	 }

}
