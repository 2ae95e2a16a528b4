/*
 * Shows the review pager for one quiz. The quiz id comes from the "id_quiz" intent extra, or is 1
 * when no extras are present. That id is written into a hidden text view and, with a typeface
 * loaded from the assets "font/" folder, passed to ViewPagerAdapter_review. The pager then opens
 * on its first page.
 */
package ir.lorrera;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class finish_quiz_tab_review extends Activity{

	private int id_quiz_in;
	private Typeface face;
	public quiz qz;
	public long sec;
	public TextView timer;
	
	public String fonts="bkoodakbold.ttf";
		
	@Override
	public void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		LayoutInflater li = LayoutInflater.from(this);
		final View viewInflatedFromXml = li.inflate(R.layout.finish_quiz_tab_review,null);
		setContentView(viewInflatedFromXml);
		
		// Getting the quiz id ...
		Bundle extras = getIntent().getExtras(); 
		if(extras != null){
			// getInt returns 0 when the bundle exists but lacks the key; only a missing bundle
			// gives the default of 1.
			id_quiz_in = extras.getInt("id_quiz"); 
		}else{
			id_quiz_in=1;
		}
		
		face = Typeface.createFromAsset(getAssets(), "font/"+fonts);
		
		TextView id_quiz_hide = (TextView)viewInflatedFromXml.findViewById(R.id.id_quiz_hide);
		String id = Integer.toString(id_quiz_in);
		id_quiz_hide.setText(id);
		
		ViewPagerAdapter_review adapter = new ViewPagerAdapter_review(this,id_quiz_in,face);
		ViewPager myPager = (ViewPager) findViewById(R.id.reviewpager);
		myPager.setAdapter(adapter);
		myPager.setCurrentItem(0);
	}
}
