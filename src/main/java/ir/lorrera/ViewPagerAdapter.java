/*
 * Supplies one quiz page per question to a ViewPager. The constructor asks the quiz whether
 * questions and options are shuffled and loads the question list once. instantiateItem then
 * inflates a left-to-right or right-to-left layout per page, renders the question and its four
 * options as HTML in WebViews, and tags each choice with its option id. Choosing a radio button
 * sends the answer for the pager's current question and shows a toast if saving fails. The zoom
 * button opens the full question in a dialog.
 */
package ir.lorrera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
	/**
	 * Page count, fixed at construction from the loaded question list.
	 */
	int size;
	public Activity act;
	/**
	 * Holds the most recently inflated page. Both listener setup methods read it, so they must run
	 * after instantiateItem assigns it.
	 */
	View layout;
	TextView pagenumber;
	WebView title;
	TextView id_question_hide;

	private RadioButton radioSexButton;
	private RadioGroup radioGroup_option;
	private ArrayList<question> arr_questions;
	private ArrayList<options> arr_options;
	Button click;
	private int id_quiz;
	private Typeface face;
	String str_title;
	/**
	 * Whether option order is shuffled; read once in the constructor and reused for every page.
	 */
	private boolean rnd_op;


	public ViewPagerAdapter(questionActivity c,int id_quiz,Typeface face){
		question qst=new question(c);
		
		quiz qz=new quiz(c);
		boolean rnd_qst=qz.is_random_question(id_quiz);
		rnd_op=qz.is_random_option(id_quiz);
		arr_questions=qst.get_questions(id_quiz,rnd_qst);
		size=arr_questions.size();
		this.act=c;
		this.id_quiz=id_quiz;
		this.face=face;
	}
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		

		LayoutInflater inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Direction 0 selects the left-to-right template and any other value selects
		// right-to-left. The same word becomes the body's dir attribute in every HTML snippet
		// built for the page.
		int dir=arr_questions.get(position).getDirection();
		String direction;
		if(dir==0){
			layout = inflater.inflate(R.layout.tpl_question_ltr, null);
			direction="ltr";
		}
		else{
			layout = inflater.inflate(R.layout.tpl_question_rtl, null);
			direction="rtl";

		}
		// For example, position 0 with 10 questions gives "1", then the az string, then "10".
		String pagenumberTxt=Integer.toString((position+1))+act.getString(R.string.az)+arr_questions.size();
		pagenumber=(TextView)layout.findViewById(R.id.pagenumber);
		pagenumber.setTypeface(face);
		pagenumber.setText(PersianReshape.reshape(pagenumberTxt));
		title=(WebView)layout.findViewById(R.id.title);
		String qst_title=arr_questions.get(position).getTitle();
		// Order matters. "&gt;" is decoded first, so a doubly escaped "&amp;gt;" ends as "&gt;"
		// and shows as a literal > rather than markup. Swapping the steps would turn it into a
		// real >.
		qst_title=qst_title.replace("&gt;", ">");
		qst_title=qst_title.replace("&lt;", "<");
		qst_title=qst_title.replace("&amp;gt;","&gt;");
		qst_title=qst_title.replace("&amp;lt;","&lt;");
		qst_title=qst_title.replace("&quot;", "\"");
		qst_title=qst_title.replace("&nbsp;", " ");
		qst_title=qst_title.replace("&amp;nbsp;", " ");
		str_title="<html><body dir="+direction+">"+qst_title+"</body></html>";
		WebSettings settings = title.getSettings();
	    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    settings.setDefaultTextEncodingName("utf-8");
		title.loadData(str_title, "text/html; charset=utf-8", "utf-8");
		// The txt_about view in this template holds the question id as text. Its tag includes the
		// page position, so the radio listener can find the id of the page the pager is showing.
		id_question_hide=(TextView)layout.findViewById(R.id.txt_about);
		id_question_hide.setTag("id_question"+position);
		int id_qst=arr_questions.get(position).getId_question();
		String id=Long.toString(id_qst);
		id_question_hide.setText(id);
		
		options op=new options(act);

		// The list must hold at least four entries, because indexes 0 to 3 are read below; rnd_op
		// decides whether their order is shuffled.
		arr_options=(ArrayList<options>)op.get_options(id_qst,rnd_op);
		TextView ch1=(TextView)layout.findViewById(R.id.ch1);
		TextView ch2=(TextView)layout.findViewById(R.id.ch2);
		TextView ch3=(TextView)layout.findViewById(R.id.ch3);
		TextView ch4=(TextView)layout.findViewById(R.id.ch4);
		TextView ch_no=(TextView)layout.findViewById(R.id.ch_no);
		
		String op1=arr_options.get(0).getTitle();
		String op2=arr_options.get(1).getTitle();
		String op3=arr_options.get(2).getTitle();
		String op4=arr_options.get(3).getTitle();
		
		
		// Each option gets the same entity decoding as the question title, applied in the same
		// order.
		op1=op1.replace("&gt;", ">");
		op1=op1.replace("&lt;", "<");
		op1=op1.replace("&amp;gt;","&gt;");
		op1=op1.replace("&amp;lt;","&lt;");
		op1=op1.replace("&quot;", "\"");
		op1=op1.replace("&nbsp;", " ");
		op1=op1.replace("&amp;nbsp;", " ");
		
		op2=op2.replace("&gt;", ">");
		op2=op2.replace("&lt;", "<");
		op2=op2.replace("&amp;gt;","&gt;");
		op2=op2.replace("&amp;lt;","&lt;");
		op2=op2.replace("&quot;", "\"");
		op2=op2.replace("&nbsp;", " ");
		op2=op2.replace("&amp;nbsp;", " ");
		
		op3=op3.replace("&gt;", ">");
		op3=op3.replace("&lt;", "<");
		op3=op3.replace("&amp;gt;","&gt;");
		op3=op3.replace("&amp;lt;","&lt;");
		op3=op3.replace("&quot;", "\"");
		op3=op3.replace("&nbsp;", " ");
		op3=op3.replace("&amp;nbsp;", " ");
		
		op4=op4.replace("&gt;", ">");
		op4=op4.replace("&lt;", "<");
		op4=op4.replace("&amp;gt;","&gt;");
		op4=op4.replace("&amp;lt;","&lt;");
		op4=op4.replace("&quot;", "\"");
		op4=op4.replace("&nbsp;", " ");
		op4=op4.replace("&amp;nbsp;", " ");
		
		
		op1="<html><body dir="+direction+">"+op1+"</body></html>";
		op2="<html><body dir="+direction+">"+op2+"</body></html>";
		op3="<html><body dir="+direction+">"+op3+"</body></html>";
		op4="<html><body dir="+direction+">"+op4+"</body></html>";
		// The fifth choice is a fixed no-answer label from resources rather than stored data.
		String opt_no="<html><body dir="+direction+">"+act.getString(R.string.no_answer)+"</body></html>";
		WebView web1 = (WebView) layout.findViewById(R.id.vb1);
		WebView web2 = (WebView) layout.findViewById(R.id.vb2);
		WebView web3 = (WebView) layout.findViewById(R.id.vb3);
		WebView web4 = (WebView) layout.findViewById(R.id.vb4);
		WebView web_no = (WebView) layout.findViewById(R.id.vb_no);
		// Single-column layout fits each option to the view's width, and UTF-8 matches the charset
		// passed to loadData.
		WebSettings settings_wb1 = web1.getSettings();
		settings_wb1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings_wb1.setDefaultTextEncodingName("utf-8");
		WebSettings settings_wb2 = web2.getSettings();
		settings_wb2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings_wb2.setDefaultTextEncodingName("utf-8");
		WebSettings settings_wb3 = web3.getSettings();
		settings_wb3.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings_wb3.setDefaultTextEncodingName("utf-8");
		WebSettings settings_wb4 = web4.getSettings();
		settings_wb4.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings_wb4.setDefaultTextEncodingName("utf-8");
		
		WebSettings settings_wb_no = web_no.getSettings();
		settings_wb_no.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings_wb_no.setDefaultTextEncodingName("utf-8");
		
		web1.loadData(op1,"text/html; charset=utf-8", "utf-8");
		web2.loadData(op2,"text/html; charset=utf-8", "utf-8");
		web3.loadData(op3,"text/html; charset=utf-8", "utf-8");
		web4.loadData(op4,"text/html; charset=utf-8", "utf-8");
		web_no.loadData(opt_no,"text/html; charset=utf-8", "utf-8");
		
		RadioGroup group = (RadioGroup) layout.findViewById(R.id.radioGroupQuizType);
		// The radio buttons carry no text of their own, since the WebViews serve as labels. Each
		// tag stores the option id as a decimal string that the listener parses back into the
		// answer.
		ch1.setText(Html.fromHtml(""));
		ch1.setTag(Long.toString(arr_options.get(0).getId_option()));
		ch2.setText(Html.fromHtml(""));
		ch2.setTag(Long.toString(arr_options.get(1).getId_option()));
		ch3.setText(Html.fromHtml(""));
		ch3.setTag(Long.toString(arr_options.get(2).getId_option()));
		ch4.setText(Html.fromHtml(""));
		ch4.setTag(Long.toString(arr_options.get(3).getId_option()));
		// Both setups read the layout field, so they must run after it is set above and before the
		// next page is inflated.
		add_btn_zoom_listener(str_title);
		addListenerOnButton();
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
        // No adapter state is saved.
        return null;
    }

	
	public void addListenerOnButton() {

 
		// Binds the radio group of the page inflated last.
		radioGroup_option=(RadioGroup)layout.findViewById(R.id.radioGroupQuizType);

		radioGroup_option.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup rGroup, int checkedId) {

						RadioButton checkedRadioButton = (RadioButton)rGroup.findViewById(checkedId);
						boolean isChecked = checkedRadioButton.isChecked();
						// Only a button that is actually checked triggers a save.
						if (isChecked){
							question qst=new question(act);
							ViewPager vp=(ViewPager) act.findViewById(R.id.reviewpager);
							// The question id comes from the page the pager currently shows. It is
							// found through the hidden view tagged with that position in
							// instantiateItem.
							int current_view_position=vp.getCurrentItem();
							// hidden view holding the id of the question on the current page
							TextView txtview_id_question=(TextView) vp.findViewWithTag("id_question"+current_view_position);
							int idQst=Integer.parseInt(txtview_id_question.getText().toString());
							int answer=Integer.parseInt(checkedRadioButton.getTag().toString());
							int res=qst.send_answer(idQst, id_quiz, answer);
							// A result of 0 is treated as failure and shows a toast; any other
							// value shows nothing.
							if(res==0){
								String msg=PersianReshape.reshape(act.getString(R.string.set_answer_failed));
								Toast toast=Toast.makeText(act, msg,
										Toast.LENGTH_SHORT);
								// Takes the toast view's first child as the message text, so the
								// message uses the app font at size 15.
								LinearLayout toastLayout = (LinearLayout) toast.getView();
								TextView toastTV = (TextView) toastLayout.getChildAt(0);
								toastTV.setTypeface(face);
								toastTV.setTextSize(15);
								toast.show();
							}
						}

					}

				});

	}
	/**
	 * Captures the HTML of the page being built, so each page's zoom button shows its own question
	 * even after later pages overwrite str_title.
	 */
	private void add_btn_zoom_listener(final String str_title_full){
	ImageButton btn_zoom=(ImageButton)layout.findViewById(R.id.btn_zoom);
	btn_zoom.setVerticalScrollBarEnabled(true);

	btn_zoom.setOnTouchListener(new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent ev){
		switch (ev.getAction()){
		// The dialog opens as soon as the finger touches down, not on release.
		case MotionEvent.ACTION_DOWN: {
		AlertDialog.Builder alert = new AlertDialog.Builder(act);
		WebView wv = new WebView(act);
		WebSettings settings_wb_alert = wv.getSettings();
		settings_wb_alert.setDefaultTextEncodingName("utf-8");
        settings_wb_alert.setUseWideViewPort(true);
		wv.loadData(str_title_full,"text/html; charset=utf-8", "utf-8");
		alert.setView(wv);
		alert.show();
		break;
		}
		}
		// Returning true consumes every touch event, so the button's normal click handling does
		// not run.
		return true;
		}
		});

		}


}
