/*
 * Shows a finished quiz's outcome in two tabs, each hosting its own activity started by intent.
 * The quiz id, elapsed time and answer string come from the starting intent's extras and are
 * passed on; the review tab gets only the id, under the key "id_quiz", while the result tab gets
 * all three, with the id under "id_quiz_tab".
 */
package ir.lorrera;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TabHost;

public class resultActivity extends TabActivity {
	public String str_answers;
	public int  id_quiz_fi;
	long pass_time=0; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_result);
		 Bundle extras = getIntent().getExtras(); 
		 if(extras !=null)
		 {
			 id_quiz_fi= extras.getInt("id_quiz_finish");
			 pass_time=extras.getLong("pass_time");
			 str_answers=extras.getString("str_answers");
		    }
			 else
				 id_quiz_fi=1;
		 try {
		 Resources res = getResources(); 
		 TabHost tabHost = getTabHost();  // The activity TabHost
		 tabHost.clearAllTabs();
		 TabHost.TabSpec spec;  // Reusable TabSpec for each tab
		 
		 Intent intent_review= new Intent().setClass(this, finish_quiz_tab_review.class);
		 intent_review.putExtra("id_quiz", id_quiz_fi);
		 spec = tabHost.newTabSpec("tab1").setIndicator("",res.getDrawable(R.drawable.review)).
	                setContent(intent_review);
	     tabHost.addTab(spec);
		 
	     Intent intent1= new Intent().setClass(this, finish_quiz_tab_result.class);
	     intent1.putExtra("id_quiz_tab", id_quiz_fi);
	     intent1.putExtra("pass_time",pass_time);
	     intent1.putExtra("str_answers", str_answers);
		 spec = tabHost.newTabSpec("tab2").setIndicator("",res.getDrawable(R.drawable.result)).
                 setContent(intent1);
		 tabHost.addTab(spec);
		 
		 // Index 1 is the second tab added, so the result tab opens instead of the review tab.
		 tabHost.setCurrentTab(1);
		 }
	     catch (Exception ex)
	     {
	    	 // A failure while building the tabs is only printed, and the activity keeps whatever
	    	 // tabs were added before it.
	    	 System.out.println(ex.toString());
	     }
		 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
