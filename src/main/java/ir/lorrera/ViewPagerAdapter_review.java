/*
 * Builds the review pages of a finished quiz for a ViewPager, one page per question. The
 * constructor loads the quiz's questions and the stored rows of correct and user answers.
 * instantiateItem then inflates a left-to-right or right-to-left layout and renders the question
 * and its first four options as HTML in WebViews. It then finds the answer row by question id,
 * marks the user's choice with radio_false and the correct choice with radio_on. The page count is
 * fixed at construction, and the fields layout and str_title are rewritten on each page build and
 * read by the zoom button listener set up at its end.
 */
package ir.lorrera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewPagerAdapter_review extends PagerAdapter {
 
	public Activity act;
    private int id_quiz;
    /**
     * Per-page working values written during instantiateItem: index is the matching row in
     * arr_user_question_answer or -1, and the two answers are option ids taken from that row.
     */
    private int index;
    private int correct_answer;
    private int user_answer;
    private RadioGroup radioGroup_option;
	 private RadioButton radioSexButton;
	 private Typeface face;
	 private ArrayList<question> arr_questions;
	 /**
	  * Each row holds strings: column 0 is a question id, column 1 the correct option id and
	  * column 2 the option id the user chose, all read with Integer.parseInt.
	  */
	 private ArrayList<String[]> arr_user_question_answer;
	 private ArrayList<options> arr_options;
	 private boolean rnd_op;

    /**
     * Page most recently inflated; add_btn_zoom_listener looks up its button through this field,
     * so it must run before the next instantiateItem call replaces it.
     */
    View layout;
	 TextView pagenumber;
	 WebView title;
	 TextView id_question_hide;
	 Button click;
	 String str_title;
	 int size;

	 /**
	  * Loads every question of id_quiz and stores their count in size, then calls the answer fetch
	  * and reads the quiz helper's query_list field right after it.
	  */
	 public ViewPagerAdapter_review(finish_quiz_tab_review act, int id_quiz, Typeface face) {
      question qst=new question(act);
      quiz qz=new quiz(act);
      //check random options
      rnd_op=qz.is_random_option(id_quiz);

      arr_questions=qst.get_questions(id_quiz,false);
      size=arr_questions.size();

      this.act=act;
      this.id_quiz=id_quiz;
      this.face=face;

      //get user previous input
      qz.fetch_correct_answer_user_answer(id_quiz);
      arr_user_question_answer= qz.query_list;
	 }
 

    @Override
    public int getCount() {
        // size was taken once in the constructor, so the count stays constant for the adapter's
        // life.
        return size;
    }
 
    @Override
    public Object instantiateItem(View container, int position) {
		  String direction;
    	 LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  // Direction 0 selects the left-to-right layout; any other value selects right-to-left,
		  // and the same choice sets the dir attribute of every HTML body built below.
		  int dir=arr_questions.get(position).getDirection();
		  if(dir==0){
	          	direction="ltr";
	          	layout = inflater.inflate(R.layout.tpl_question_ltr_review, null);
        	 }else{
	          	direction="rtl";
	          	layout = inflater.inflate(R.layout.tpl_question_rtl_review, null);
        	       }


			 // One-based page label: position 2 of 10 questions gives 3, then the az string, then
			 // 10, passed through PersianReshape.
			 String pagenumberTxt=Integer.toString(position+1)+act.getString(R.string.az)+arr_questions.size();
			 pagenumber =(TextView )layout.findViewById(R.id.pagenumber);
			 pagenumber.setTypeface(face);
			 pagenumber.setText(PersianReshape.reshape(pagenumberTxt));



		  title =(WebView )layout.findViewById(R.id.title);
		  String qst_title=arr_questions.get(position).getTitle();
		  // &gt; is replaced before &amp;gt;, so a doubly escaped entity drops only one level. For
		  // example, "&amp;lt;b&amp;gt;" becomes "&lt;b&gt;" and shows literally as "<b>", while
		  // "&lt;b&gt;" becomes a real tag.
		  qst_title=qst_title.replace("&gt;", ">");
		  qst_title=qst_title.replace("&lt;", "<");
		  qst_title=qst_title.replace("&amp;gt;", "&gt;");
		  qst_title=qst_title.replace("&amp;lt;", "&lt;");
		  qst_title=qst_title.replace("&quot;", "\"");
		  qst_title=qst_title.replace("&nbsp;"," ");
		  qst_title=qst_title.replace("&amp;nbsp;"," ");
		  // str_title is kept in a field and also handed to the zoom button, which shows the same
		  // HTML in a dialog.
		  str_title="<html><body dir=" + direction + ">"+ qst_title + "</body></html>";
		  final WebSettings settings_wb = title.getSettings();
		  settings_wb.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		  settings_wb.setDefaultTextEncodingName("utf-8");
		  title.loadData(str_title, "text/html; charset=utf-8", "utf-8");



		  // The question id is written as this view's text, and the view is tagged with
		  // "id_question" plus the position, for example "id_question3" for position 3.
		  id_question_hide=(TextView)layout.findViewById(R.id.txt_about);
		  id_question_hide.setTag("id_question"+position);
		  int id_qst=arr_questions.get(position).getId_question();
		  String id=Long.toString(id_qst);
		  id_question_hide.setText(id);


			options op = new options(act);
		  // Only the first four returned options are read, so each question needs at least four;
		  // with fewer, ArrayList.get throws IndexOutOfBoundsException.
		  arr_options= (ArrayList<options>) op.get_options(id_qst, false);

		  ImageView ch1 =(ImageView )layout.findViewById(R.id.ch1);
		  ImageView ch2 =(ImageView )layout.findViewById(R.id.ch2);
		  ImageView ch3 =(ImageView )layout.findViewById(R.id.ch3);
		  ImageView ch4 =(ImageView )layout.findViewById(R.id.ch4);
		  ImageView ch_no =(ImageView )layout.findViewById(R.id.ch_no);
		  String op1=arr_options.get(0).getTitle();
		  String op2=arr_options.get(1).getTitle();
		  String op3=arr_options.get(2).getTitle();
		  String op4=arr_options.get(3).getTitle();
		  // Same entity replacements, in the same order, as the title, repeated for each option
		  // text.
		  op1=op1.replace("&gt;", ">");
		  op1=op1.replace("&lt;", "<");
		  op1=op1.replace("&amp;gt;", "&gt;");
		  op1=op1.replace("&amp;lt;", "&lt;");
		  op1=op1.replace("&quot;", "\"");
		  op1=op1.replace("&nbsp;", " ");
		  op1=op1.replace("&amp;nbsp;", " ");

		  op2=op2.replace("&gt;", ">");
		  op2=op2.replace("&lt;", "<");
		  op2=op2.replace("&amp;gt;", "&gt;");
		  op2=op2.replace("&amp;lt;", "&lt;");
		  op2=op2.replace("&quot;", "\"");
		  op2=op2.replace("&nbsp;", " ");
		  op2=op2.replace("&amp;nbsp;", " ");

		  op3=op3.replace("&gt;", ">");
		  op3=op3.replace("&lt;", "<");
		  op3=op3.replace("&amp;gt;", "&gt;");
		  op3=op3.replace("&amp;lt;", "&lt;");
		  op3=op3.replace("&quot;", "\"");
		  op3=op3.replace("&nbsp;", " ");
		  op3=op3.replace("&amp;nbsp;", " ");

		  op4=op4.replace("&gt;", ">");
		  op4=op4.replace("&lt;", "<");
		  op4=op4.replace("&amp;gt;", "&gt;");
		  op4=op4.replace("&amp;lt;", "&lt;");
		  op4=op4.replace("&quot;", "\"");
		  op4=op4.replace("&nbsp;", " ");
		  op4=op4.replace("&amp;nbsp;", " ");

		  String opt1="<html><body dir=" + direction + ">"+ op1 + "</body></html>";
		  String opt2="<html><body dir=" + direction + ">"+ op2 + "</body></html>";
		  String opt3="<html><body dir=" + direction + ">"+ op3 + "</body></html>";
		  String opt4="<html><body dir=" + direction + ">"+ op4 + "</body></html>";
		  // The fifth row is the fixed no-answer label from resources, not an entry of the option
		  // list.
		  String opt_no="<html><body dir=" + direction + ">"+ act.getString(R.string.no_answer) + "</body></html>";

		  WebView web1=(WebView )layout.findViewById(R.id.vb1);
		  WebView web2=(WebView )layout.findViewById(R.id.vb2);
		  WebView web3=(WebView )layout.findViewById(R.id.vb3);
		  WebView web4=(WebView )layout.findViewById(R.id.vb4);
		  WebView web_no=(WebView )layout.findViewById(R.id.vb_no);

		  final WebSettings settings_wb1 = web1.getSettings();
		  settings_wb1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		  settings_wb1.setDefaultTextEncodingName("utf-8");
		  final WebSettings settings_wb2 = web2.getSettings();
		  settings_wb2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		  settings_wb2.setDefaultTextEncodingName("utf-8");
		  final WebSettings settings_wb3 = web3.getSettings();
		  settings_wb3.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		  settings_wb3.setDefaultTextEncodingName("utf-8");
		  final WebSettings settings_wb4 = web4.getSettings();
		  settings_wb4.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		  settings_wb4.setDefaultTextEncodingName("utf-8");
		  final WebSettings settings_wb_no = web_no.getSettings();
		  settings_wb_no.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		  settings_wb_no.setDefaultTextEncodingName("utf-8");

		  web1.loadData(opt1, "text/html; charset=utf-8", "utf-8");
		  web2.loadData(opt2, "text/html; charset=utf-8", "utf-8");
		  web3.loadData(opt3, "text/html; charset=utf-8", "utf-8");
		  web4.loadData(opt4, "text/html; charset=utf-8", "utf-8");
		  web_no.loadData(opt_no, "text/html; charset=utf-8", "utf-8");

			// Linear search for the first row whose column 0 equals this question's id; the first
			// match wins and index stays -1 when none matches.
			index=-1; //user answer not found
		  for(int k=0;k<arr_user_question_answer.size();k++){
				int id_=Integer.parseInt(arr_user_question_answer.get(k)[0]);
				if(id_==id_qst){
					index=k;
					break;
		       }
			}
			if(index!=-1){
				String[] row=arr_user_question_answer.get(index);
				correct_answer=Integer.parseInt(row[1]);
    			user_answer=Integer.parseInt(row[2]);
		       }


		  //mark the user answer as false, then the correct answer as on
		  int id1=arr_options.get(0).getId_option();
		  int id2=arr_options.get(1).getId_option();
		  int id3=arr_options.get(2).getId_option();
		  int id4=arr_options.get(3).getId_option();
		  if(user_answer==id1) ch1.setBackgroundResource(R.drawable.radio_false);
          else
          if(user_answer==id2) ch2.setBackgroundResource(R.drawable.radio_false);
		  else
		  if(user_answer==id3) ch3.setBackgroundResource(R.drawable.radio_false);
		  else
		  if(user_answer==id4) ch4.setBackgroundResource(R.drawable.radio_false);
		  else ch_no.setBackgroundResource(R.drawable.radio_false);

		  // Runs after the user marks, so when the user picked the correct option its image is
		  // replaced with radio_on. Example: ids 11 to 14, user 12 and correct 13 give ch2 false
		  // and ch3 on; user 12 and correct 12 leave ch2 on.
		  if(correct_answer==id1) ch1.setBackgroundResource(R.drawable.radio_on);
		  else
			  if(correct_answer==id2) ch2.setBackgroundResource(R.drawable.radio_on);
			  else
				  if(correct_answer==id3) ch3.setBackgroundResource(R.drawable.radio_on);
				  else
					  if(correct_answer==id4) ch4.setBackgroundResource(R.drawable.radio_on);
					  else ch_no.setBackgroundResource(R.drawable.radio_on);


		   add_btn_zoom_listener(str_title);
		   ((ViewPager) container).addView(layout, 0);
		   return layout;
		  
    }
 
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
  
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }
 
    @Override
    public Parcelable saveState() {
        // No state is saved, so the pager restores nothing about these pages.
        return null;
    }

	 /**
	  * str_title_full is captured per call, so each page's button shows its own question even
	  * after the str_title field changes.
	  */
	 private void add_btn_zoom_listener(final String str_title_full){

		 ImageButton btn_zoom = (ImageButton) layout.findViewById(R.id.btn_zoom);
		 btn_zoom.setVerticalScrollBarEnabled(true);
		 btn_zoom.setOnTouchListener(new View.OnTouchListener() {
			 @Override
			 public boolean onTouch(View v, MotionEvent event) {
				 switch (event.getAction()) {
					 // Each press down builds and shows a new dialog with a fresh WebView holding
					 // the full title HTML with a wide viewport.
					 case MotionEvent.ACTION_DOWN:
						 AlertDialog.Builder alert= new AlertDialog.Builder(act);
						 WebView wv = new WebView(act);

						 final WebSettings settings_wb_alert = wv.getSettings();
						 settings_wb_alert.setDefaultTextEncodingName("utf-8");
						 settings_wb_alert.setUseWideViewPort(true);
						 wv.loadData(str_title_full, "text/html; charset=utf-8", "utf-8");
						 alert.setView(wv);
						 alert.show();
						 break;
					 default:
						 break;
				 }
				 // Returning true for every event consumes the whole touch stream, and only
				 // ACTION_DOWN has an effect.
				 return true;
			 }
		 });
	 }
}
