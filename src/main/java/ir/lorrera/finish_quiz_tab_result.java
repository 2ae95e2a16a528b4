/*
 * Shows the score of a finished quiz and, when a network is up, sends it in the background.
 * onCreate reads the quiz id, elapsed time and answer string from the intent, then grades the quiz
 * through the quiz helper. It fills in the percent, the mark (the percent divided by 5), a pass or
 * fail message and the true, false, unanswered and total counts, and applies the font to each text
 * view. The counts are read from qz fields right after quiz_correction. Async_result then calls
 * send_result with the grade, showing the progress holder while it runs.
 */
package ir.lorrera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class finish_quiz_tab_result extends Activity {

    public int id_quiz_res;
    public float grade;
    public quiz qz;
    private Typeface face;
    public String fonts="bkoodakbold.ttf";
    public httpClass httpObj;
    public RelativeLayout prgbar_holder;
    public String pass="0";
    public long past_time=0;
    public String str_answers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        httpObj=new httpClass();
        face = Typeface.createFromAsset(getAssets(), "font/" +fonts);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finish_quiz_tab_result_new);

        // Without extras the quiz id falls back to 1, past_time keeps 0 and str_answers stays
        // null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id_quiz_res = extras.getInt("id_quiz_tab");
            past_time = extras.getLong("pass_time");
            str_answers = extras.getString("str_answers");
        }else{
            id_quiz_res=1;
        }


        TextView quiz_result =(TextView)findViewById(R.id.quiz_reult);
        TextView quiz_result2 =(TextView)findViewById(R.id.quiz_reult2);
        TextView quiz_result_percent =(TextView)findViewById(R.id.quiz_result_percent);
        TextView txt_num_true =(TextView)findViewById(R.id.num_true);
        TextView txt_num_false =(TextView)findViewById(R.id.num_false);
        TextView txt_num_no =(TextView)findViewById(R.id.num_no);
        TextView txt_num_total =(TextView)findViewById(R.id.num_total);
        TextView txt_result_message =(TextView)findViewById(R.id.result_message);

        qz=new quiz(getBaseContext());
        List<quizItem> quiz_info=qz.get_quiz(id_quiz_res);
        // The correction value is scaled by 100 into a percent and divided by 5 for the mark: 0.75
        // becomes "75.00%" and mark "15.00", both with two decimals.
        grade=qz.quiz_correction(id_quiz_res);
        grade=grade*100;
        String percent=String.format("%.2f", grade)+"%";
        String mark=String.format("%.2f", grade/5);


        quiz_result_percent.setText(percent);
        // A mark below 10 chooses the fail message and design_oval; 10 or more chooses the pass
        // message and design_oval_2. Both messages use the name of the first quiz row, so get_quiz
        // must return at least one.
        if(grade/5 < 10.0 ){
            txt_result_message.setText(getString(R.string.result_message_fail, quiz_info.get(0).getQuiz_name(), mark ));
            quiz_result2.setBackgroundResource(R.layout.design_oval);
        }else{
            txt_result_message.setText(getString(R.string.result_message_pass, quiz_info.get(0).getQuiz_name(), mark ));
            quiz_result2.setBackgroundResource(R.layout.design_oval_2);
        }
       txt_result_message.setTypeface(face);
       quiz_result.setTypeface(face);
       quiz_result2.setTypeface(face);
       quiz_result_percent.setTypeface(face);
       txt_num_true.setTypeface(face);
       txt_num_false.setTypeface(face);
       txt_num_no.setTypeface(face);
       txt_num_total.setTypeface(face);

        // Counts are cast to int before display, dropping any fractional part.
        String num_true= Integer.toString((int)qz.num_true);
        String num_false= Integer.toString((int)qz.num_false);
        String num_no= Integer.toString((int)qz.num_no);
        String total= Integer.toString((int)qz.total);

        quiz_result.setText(PersianReshape.reshape(mark));
        quiz_result2.setText(PersianReshape.reshape(mark));
        txt_num_true.setText(PersianReshape.reshape(num_true));
        txt_num_false.setText(PersianReshape.reshape(num_false));
        txt_num_no.setText(PersianReshape.reshape(num_no));
        txt_num_total.setText(PersianReshape.reshape(total));
        
        TextView lbl_num_true =(TextView)findViewById(R.id.lbl_num_true);
        TextView lbl_num_false =(TextView)findViewById(R.id.lbl_num_false);
        TextView lbl_num_no =(TextView)findViewById(R.id.lbl_num_no);
        TextView lbl_num_total =(TextView)findViewById(R.id.lbl_num_total);
        TextView lbl_result =(TextView)findViewById(R.id.lbl_result);
        
        lbl_num_true.setTypeface(face);
        lbl_num_false.setTypeface(face);
        lbl_num_no.setTypeface(face);
        lbl_num_total.setTypeface(face);
        lbl_result.setTypeface(face);
        // Label texts come from the layout and are passed through PersianReshape in place.
        lbl_num_true.setText(PersianReshape.reshape(lbl_num_true.getText().toString()));
        lbl_num_false.setText(PersianReshape.reshape(lbl_num_false.getText().toString()));
        lbl_num_no.setText(PersianReshape.reshape(lbl_num_no.getText().toString()));
        lbl_num_total.setText(PersianReshape.reshape(lbl_num_total.getText().toString()));
        lbl_result.setText(PersianReshape.reshape(lbl_result.getText().toString()));

        prgbar_holder=(RelativeLayout)findViewById(R.id.progress_holder);
        // Without a connection the result is not sent and the progress holder keeps the visibility
        // the layout gave it.
        if(isNetworkAvailable()){
            Async_result task = new Async_result();
            task.execute();
        }
    }



    private int getSuggestedMinimumHeight() {
        return 0;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check
        // if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean  onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity; false is returned for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK)    {
            finish();
        }
        return false;
    }

    /**
     * The params passed to execute are not read; grade, id_quiz_res, past_time and str_answers
     * come from the activity's fields.
     */
    @SuppressLint("NewApi") private class Async_result extends AsyncTask<String, Void, Void> {
        public int results;

        @Override protected Void doInBackground(String... params) {
            qz.send_result(Float.toString(grade), id_quiz_res, past_time, str_answers);

            return null;
        }

        @Override protected void onPostExecute(Void result) {

            // Hides the progress holder shown by onPreExecute once send_result has returned.
            prgbar_holder.setVisibility(RelativeLayout.GONE);
        }

        @Override protected void onPreExecute() {
            prgbar_holder.setVisibility(RelativeLayout.VISIBLE);
        }

        @Override protected void onProgressUpdate(Void... values) {

        }
    }
}
