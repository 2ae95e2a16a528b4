/*
 * Runs one timed quiz session: reads the quiz id from the launching intent, starts the countdown
 * shown in the timer label, clears earlier answers and marks the quiz as started through a quiz
 * helper, then shows the questions as ViewPager pages. A touch on the finish button stops the
 * clock, works out the seconds used from the timer text, collects the stored answers as one
 * serialized string and hands both to resultActivity. The quiz helper qz is created in onCreate
 * and reused by the finish handler and by onDestroy, so both depend on onCreate having run.
 */
package ir.lorrera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class questionActivity extends Activity {
    private Typeface face;
    /**
     * Quiz being shown; 1 when the activity was started without extras.
     */
    private int id_quiz_in;
    public TextView timer;
    public String fonts = "bkoodakbold.ttf" ;
    public quiz qz;
    public long  millis;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);

        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            // getInt returns 0 when extras exist but carry no id_quiz key.
            id_quiz_in =extras.getInt("id_quiz");
        } else {
            id_quiz_in = 1;
        }

        face = Typeface.createFromAsset(getAssets(), "font/"+fonts);

        TextView lbl_timer = (TextView) findViewById(R.id.lbl_num_true);
        lbl_timer.setTypeface(face);
        lbl_timer.setText(PersianReshape.reshape(lbl_timer.getText().toString()));

        TextView id_quiz_hide = (TextView) findViewById(R.id.id_quiz_hide);
        String id = Integer.toString(id_quiz_in);
        id_quiz_hide.setText(id);

        timer = (TextView) findViewById(R.id.timer);
        timer.setTypeface(face);
        timer.setText(PersianReshape.reshape(timer.getText().toString()));

        qz = new quiz(this);
        // The stored quiz time is in seconds; for example 600 becomes 600000 milliseconds for the
        // countdown.
        millis = qz.get_quiz_time(id_quiz_in) * 1000L;

        qz.remain_time(millis ,timer);
        // Answers left from an earlier attempt are deleted before this attempt is marked as
        // started.
        qz.delete_old_answer(id_quiz_in);
        qz.set_start_quiz(id_quiz_in);
        int qst_num = qz.quiz_questions_num(id_quiz_in);

        ViewPagerAdapter adapter = new ViewPagerAdapter(this ,id_quiz_in ,face);
        ViewPager myPager = (ViewPager) findViewById(R.id.reviewpager);
        myPager.setAdapter(adapter);
        // With as many off-screen pages kept as there are questions, no question page is destroyed
        // and recreated while the user swipes.
        myPager.setOffscreenPageLimit(qst_num);
        myPager.setCurrentItem(0);
        add_listener_btn();


        final settings st = new settings(this);
        st.get_settings();

        // The guide overlay is shown until the user has dismissed it once
        final View guide = findViewById(R.id.img_guide);
        // compareTo returns 0 only for the exact string "0"; any other value in the third settings
        // entry hides the overlay.
        int compare = st.settings_info.get(2).compareTo("0");
        if (compare == 0) {
            guide.setVisibility(View.VISIBLE);
            guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    st.update_guide("1");
                    guide.setVisibility(View.GONE);
                }
            });
        } else {
            guide.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        // A screen left without finishing must not finish the quiz later from its own timer.
        qz.stopQuizClock();
        super.onDestroy();
    }



    private void add_listener_btn() {
        final ImageButton btn = (ImageButton) findViewById(R.id.finish_quiz);
        btn.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View v, MotionEvent event) {
               switch (event.getAction()) {
                   case MotionEvent.ACTION_DOWN: {
                       v.invalidate();
                       btn.setImageResource(R.drawable.finish2);
                       finish();
                       Intent intentx = new Intent(questionActivity.this, resultActivity.class);
                       intentx.putExtra("id_quiz_finish", id_quiz_in);
                       timer = (TextView) findViewById(R.id.timer);
                       // The remaining time is read from the label text before the clock is
                       // stopped.
                       String rem_time = timer.getText().toString();
                       qz.stopQuizClock();
                       long quiz_time = qz.get_quiz_time_main(id_quiz_in);
                       long remain_sec = qz.convert_time_string_to_seconds(rem_time);
                       // Seconds used: for a 600-second quiz with 450 seconds left on the label,
                       // pass_time is 150.
                       long pass_time = (quiz_time - remain_sec);
                       qz.clear_start_quiz(id_quiz_in);
                       intentx.putExtra("pass_time", pass_time);
                       // Fills qz.str_serial, which is read on the next line, so this call must
                       // come first.
                       qz.fetch_user_answers_serial(id_quiz_in);
                       intentx.putExtra("str_answers", qz.str_serial);
                       startActivity(intentx);
                       break;
                   }
                   case MotionEvent.ACTION_CANCEL:
                   case MotionEvent.ACTION_UP: {
                       btn.setImageResource(R.drawable.finish);
                       v.invalidate();
                       break;
                   }
               }

               // Returning true consumes every touch, so the button's own click handling never
               // runs; the pressed image is swapped by hand on down and restored on up or cancel.
               return true;
           }
       });
    }


}
