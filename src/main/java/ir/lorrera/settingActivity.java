/*
 * Builds a settings screen where the user picks how many quiz questions to use (a seek bar capped
 * at 30), which course set to draw from (two radio buttons), and whether the local-network toggle
 * is on, then writes these through a settings object. onCreate first calls initializeVariables,
 * which opens the settings store and fills the controls from the first settings row. It then
 * applies an asset font and PersianReshape to the labels. The seek bar's chosen number reaches the
 * apply button through the hidden text view quiz_number_hide, which the apply handler parses back
 * before calling update_settings.
 */
package ir.lorrera;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class settingActivity extends  ActionBarActivity {

	 /**
	  * Asset file name under font/ that is used to build the typeface applied to the labels below.
	  */
	 public String  fonts = "bkoodakbold.ttf";

	public Typeface face ;
    /**
     * Assigned in initializeVariables; the reads in onCreate and in the apply handler depend on
     * that having run first.
     */
    public settings st ;

	private SeekBar seekBar;
	private TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.setting);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		// The launching intent must carry extras with a title string; getExtras returns null when
		// there are none, so this line would then throw.
		String actbartitle = getIntent().getExtras().getString("title");
		 getSupportActionBar().setTitle( actbartitle  ); 
		 


		// Must run before st is used below, because this call assigns st and loads settings_info.
		initializeVariables();
        
		 face = Typeface.createFromAsset(getAssets(), "font/" + fonts);
		  TextView  txt = (TextView)findViewById(R.id.id_quiz_hide);
		  txt.setTypeface(face);

		  // Each label gets the font, and its layout text is replaced by the PersianReshape form
		  // of that same text.
		  txt.setText ( PersianReshape.reshape (txt.getText().toString()) );

		  txt = (TextView)findViewById(R.id.txt_negative);
		  txt.setTypeface(face);
		  txt.setText(PersianReshape.reshape (txt.getText().toString()));

		  txt = (TextView)findViewById(R.id.all_course);
		  txt.setTypeface(face);
		  txt.setText(PersianReshape.reshape (txt.getText().toString())); 

		  txt = (TextView)findViewById(R.id.my_course);
		  txt.setTypeface(face);
		  txt.setText(PersianReshape.reshape (txt.getText().toString())); 
		  
		  txt = (TextView)findViewById(R.id.lbl_design);
		  txt.setTypeface(face);
		  txt.setText(PersianReshape.reshape (txt.getText().toString())); 
		  
		  txt = (TextView)findViewById(R.id.txt_deginer);
		  txt.setTypeface(face);
		  txt.setText(PersianReshape.reshape (txt.getText().toString())); 

		  txt = (TextView)findViewById(R.id.txt_local);
		  txt.setTypeface(face);
		  txt.setText(PersianReshape.reshape (txt.getText().toString())); 
		  
		  final ToggleButton local_btn = (ToggleButton)findViewById(R.id.localNet);
		  //get settings
		   st.get_settings();
		  // Index 3 is the fourth column of the settings row; the toggle starts on only when that
		  // value is exactly the string 1.
		  String is_local = st.settings_info.get(3);
		   if ( is_local.compareTo("1") == 0){
			   local_btn.setChecked(true);
		   }
		   else {
			   local_btn.setChecked(false);
		   }
		  
		  //apply
		  TextView btn = (TextView)findViewById(R.id.btn_apply);
			  btn.setTypeface(face);
			   
			  btn.setText( PersianReshape.reshape(btn.getText().toString()));
			  btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 TextView quiz_num_hide = (TextView)findViewById(R.id.quiz_number_hide);
						 String quiz_num_h = quiz_num_hide.getText().toString();
						 // The hidden view holds the seek bar value as text, such as 12. It is
						 // parsed as an int and widened to long, and non-numeric text throws here.
						 long quiz_nums = Integer.parseInt( quiz_num_h );
						  
						 boolean var_local_net =  local_btn.isChecked() ;
						 // The toggle is stored as 1 for on and 0 for off.
						 int local = 0;
						 if (var_local_net){
							 local = 1;
						 }
						  
						
						 RadioGroup radioGroupQuizType = (RadioGroup) findViewById(R.id.radioGroupQuizType);
					     // initializeVariables always checks one of the two buttons, so a checked
					     // id exists here; that button's tag string must parse as an integer.
					     int selectedId = radioGroupQuizType.getCheckedRadioButtonId();
					     RadioButton radioButtonQuizType = (RadioButton) findViewById(selectedId);
					     String id_quiz_type = (String) radioButtonQuizType.getTag();
					     int  quiz_types = Integer.parseInt(  id_quiz_type );
					     
				         // A nonzero return from update_settings is reported as success, and zero
				         // as failure.
				         long result =  st.update_settings(quiz_nums,quiz_types,  local);
				          
				          if ( result != 0 ){
				        	  Toast.makeText(getApplicationContext(), getString(R.string.apply_success), Toast.LENGTH_SHORT).show();
				          }
				          else 
				        	  Toast.makeText(getApplicationContext(), getString(R.string.apply_failed), Toast.LENGTH_SHORT).show();
						
					}
				});
		  
		 

		// Shows the starting value against the maximum, for example 12/30 for a saved count of 12.
		textView.setText(seekBar.getProgress() + "/" + seekBar.getMax());
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Set when the listener is created, which is after initializeVariables restored the
			// saved value, so a touch that does not move the thumb still writes that value back.
			int progress = seekBar.getProgress();

			@Override
			public void onProgressChanged(SeekBar seekBar, int progresValue,
					boolean fromUser) {
				progress = progresValue;
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				 
				// The label and the hidden value change only when the touch ends. For example,
				// releasing at 20 shows 20/30 and stores 20.
				textView.setText(progress + "/" + seekBar.getMax());

				TextView quiz_num_hide = (TextView)findViewById(R.id.quiz_number_hide);
				quiz_num_hide.setText(progress+"");
			}
		});
		
	}

	/**
	 * Fills the controls from the first settings row, where column 0 is the question count and
	 * column 1 is the course choice.
	 */
	private void initializeVariables() {

		

		seekBar = (SeekBar) findViewById(R.id.seekBarQuizNum);
		textView = (TextView) findViewById(R.id.quizNumber);
		// Setting the max before setProgress means the saved count is clamped to 30 rather than to
		// the default maximum, so a stored 45 shows as 30.
		seekBar.setMax(30);
		
		//get informations about settings from db
		 st=new settings(this);
          st.get_settings();
         // Both values are parsed without a guard, so the first two columns must hold integer
         // text.
         int default_num  = Integer.parseInt( st.settings_info.get(0));
        int quiz_type   = Integer.parseInt ( st.settings_info.get(1));
          
         RadioButton all = (RadioButton)findViewById(R.id.all_course);
        RadioButton my = (RadioButton)findViewById(R.id.my_course);            
               
              TextView quiz_num_hide = (TextView)findViewById(R.id.quiz_number_hide);
              quiz_num_hide.setText ( st.settings_info.get(0));
               
             // Type 1 selects my_course; 0 and any other value select all_course.
             switch ( quiz_type) {
             case 0:
          	                all.setChecked(true);
          	                break;
             case 1:
          	                my.setChecked(true);
          	                break;
             default:
          	                all.setChecked(true);
          	                break;
             }

               seekBar.setProgress(default_num);
		
	}

	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean b = false;
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate arrives as android.R.id.home and closes this screen.
		case android.R.id.home:
			finish();
			b = true;
			break;

		default:
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}
}
