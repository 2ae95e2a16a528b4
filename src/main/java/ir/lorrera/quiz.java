/*
 * Manages quizzes kept in a local database and runs a timed attempt. It inserts, reads, counts and
 * deletes rows in tbl_quiz and its linked question, option and answer tables, and each call opens
 * and closes the dbpro connection around its query. Quiz XML is handed in through setXmlContent or
 * setXmlContentInstall and parsed with SAX into item lists, which install_quiz then writes out.
 * During an attempt, set_start_quiz stamps the start time, get_quiz_time derives the seconds left
 * from it, and remain_time runs a countdown that opens resultActivity when it expires.
 * quiz_correction grades the stored answers, and many methods leave results in shared fields such
 * as result, query_list and str_serial for the caller to read right after the call.
 */
package ir.lorrera;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Extends dbpro for its connection and query helpers; one instance can hold a quiz's metadata from
 * the long constructor plus the grading counters and countdown of a running attempt.
 */
public class quiz extends dbpro{
	
	///// Quiz Vars 
	
	public float num_true=0;
	/**
	 * Counters filled by quiz_correction; they are floats so the grade division keeps its
	 * fraction, and they start at zero so an outcome with no group counts as none.
	 */
	public float num_false=0;
	public float num_no=0;
	public float total=0;
	
	/**
	 * Countdown created by remain_time; it is null before that and after stopQuizClock.
	 */
	public CountDownTimer clock;
	public String remain_time;
	public TextView timer;
	public int sec;
	/**
	 * Shared return slot: select methods store query_select's return value here, and send_result
	 * stores the server's numeric reply, or -100 for an empty reply.
	 */
	public long result;
	
	public Typeface face;
	public String fonts = "BZar.ttf";
	/**
	 * Context from the constructor; the countdown's finish handler casts it to Activity, so
	 * remain_time needs an Activity here.
	 */
	public Context mctx; 
	
	public int id_quiz;
	public String quiz_name;
	public String quiz_description;
	public String quiz_time;
	public String quiz_icon;
	public String quiz_cost;
	public int negative;
	public int qst_num;
	
	/**
	 * Flags kept as strings and written to the rnd_qst and rnd_op columns by insert_quiz.
	 */
	public String rnd_qst;
	public String rnd_op;
	/**
	 * Set by setXmlContent or setXmlContentInstall and read by both parsers, so one setter must
	 * run before quiz_parse or quizParserInstall.
	 */
	private String xmlString;
	/**
	 * Filled by fetch_user_answers_serial and read by the countdown's finish handler for the
	 * str_answers extra.
	 */
	public String str_serial;
	
	public List<quizItem> arrList_quiz;
	private List<quizItem> quizesList= new ArrayList<quizItem>();
	
	/**
	 * Constructor for lookups only; the metadata fields keep their defaults, so install_quiz needs
	 * the long constructor instead.
	 */
	public quiz(Context ctx) {
		super(ctx);
		 mctx=ctx;			
	}
	
	/**
	 * Holds one quiz's metadata for install_quiz, which writes these fields rather than its own
	 * parameters.
	 */
	public quiz(Context ctx,int id_quiz,String quiz_name,String quiz_description,String quiz_time,String quiz_cost,String quiz_icon,String random_question,String random_option,int negative) {
		super(ctx);
		 mctx=ctx;				 
		 this.id_quiz=id_quiz;
		 this.quiz_name=quiz_name;
		 this.quiz_description=quiz_description;
		 this.quiz_time=quiz_time;
		 this.quiz_icon=quiz_icon;
		 this.quiz_cost=quiz_cost;
		 this.rnd_qst=random_question;
		 this.rnd_op=random_option;
		 this.negative=negative;
	}
	/**
	 * Inserts one tbl_quiz row inside its own connection and returns query_insert's result;
	 * negative is stored in the neg column.
	 */
	public long insert_quiz(int id_quiz,String quiz_name,String quiz_description,String quiz_time,String quiz_cost,String quiz_icon,String random_question,String random_option,int negative)
	{
			connect_to_db();
			ContentValues qst_content =new ContentValues();
			qst_content.put("id_quiz", id_quiz);
			qst_content.put("quiz_name", quiz_name);
			qst_content.put("quiz_description", quiz_description);
			qst_content.put("quiz_time", quiz_time);
			qst_content.put("quiz_cost", quiz_cost);
			qst_content.put("quiz_icon", quiz_icon);
			qst_content.put("rnd_qst", random_question);
			qst_content.put("rnd_op", random_option);
			qst_content.put("neg", negative);
			long id_quiz_insert = query_insert(TBL_QUIZ, qst_content);
			disconnect_from_db();
			return id_quiz_insert;			
	}
	
	
	/**
	 * Writes the quiz row from the instance fields, then for each parsed question its row, its
	 * link to the quiz, its four options and the id of its correct option. It returns 1 whatever
	 * the inserts return.
	 */
	public int install_quiz(Context cont,int id_quiz_install,List<questionItem> my_question_list)
	{
			int i;
			// Filled only by quizParserInstall, which must have succeeded before this call.
			List<questionItem> question_list=getListDataInstall();
			///insert quiz
			insert_quiz(this.id_quiz, this.quiz_name, this.quiz_description, this.quiz_time, this.quiz_cost,this.quiz_icon,this.rnd_qst,this.rnd_op,this.negative);
			question qst=new question(cont);
			options opt =new options(cont);
			
			///add questions
			for(i=0;i<question_list.size();i++)
			{
				int id_qst=question_list.get(i).getId_question();
				String qst_title=question_list.get(i).getQuestion_title();
				int correct_answer=question_list.get(i).getAnswer();
				int level=question_list.get(i).getLevel();
				int direction=question_list.get(i).getDir();
				qst.insert_question(id_qst, qst_title, correct_answer, level, direction);
				qst.assign_question_to_quiz(this.id_quiz, question_list.get(i).getId_question());
				
				///add options
				
				 int id_option0=Integer.parseInt(question_list.get(i).getId_option0());
				 int id_option1=Integer.parseInt(question_list.get(i).getId_option1());
				 int id_option2=Integer.parseInt(question_list.get(i).getId_option2());
				 int id_option3=Integer.parseInt(question_list.get(i).getId_option3());
				 opt.add_options(id_option0, id_qst, question_list.get(i).getOption0());
				 opt.add_options(id_option1, id_qst, question_list.get(i).getOption1());
				 opt.add_options(id_option2, id_qst, question_list.get(i).getOption2());
				 opt.add_options(id_option3, id_qst, question_list.get(i).getOption3());
				 /// update questions answer
				 long answer_id=0;
				 switch(question_list.get(i).getAnswer())
				 {
				 	case 1:
				 		answer_id=id_option0;
				 		break;
				 	case 2:
				 		answer_id=id_option1;
				 		break;
				 	case 3:
				 		answer_id=id_option2;
				 		break;
				 	case 4:
				 		answer_id=id_option3;
				 		break;
				 		
				 }
				 qst.update_answer(id_qst, answer_id);
				
			}			
		return 1;
	}
	
	
	/**
	 * Returns true for any non-zero rnd_op; the first row is read without checking the count, so
	 * the quiz must exist.
	 */
	public boolean is_random_option(int id_quiz)
	{
		connect_to_db();
		final String id_str=Integer.toString(id_quiz);
		set_sql("select rnd_op from tbl_quiz where id_quiz='" + code_str(id_str) + "'");
		result=query_select();
		disconnect_from_db();
		return Integer.parseInt(query_list.get(0)[0])!=0;
	}
	
	
	/**
	 * Same lookup as is_random_option, on the rnd_qst column.
	 */
	public boolean is_random_question(int id_quiz)
	{
		connect_to_db();
		final String id_str=Integer.toString(id_quiz);
		set_sql("select rnd_qst from tbl_quiz where id_quiz='" + code_str(id_str) + "'");
		result=query_select();
		disconnect_from_db();
		return Integer.parseInt(query_list.get(0)[0])!=0;
	}
	/**
	 * Builds a one-item list for the quiz, reshaping the text columns with PersianReshape for
	 * display (the icon is passed as stored) and taking the question count from
	 * quiz_questions_num, which opens its own connection.
	 */
	public List<quizItem> get_quiz(int id)
	{
		connect_to_db();		
		final String id_quiz_str=Integer.toString(id);
		set_sql("select * from tbl_quiz where id_quiz='" + code_str(id_quiz_str) + "'");
		query_select();
		disconnect_from_db();
		List<quizItem> item_list =new ArrayList<quizItem>();
		// The column positions follow tbl_quiz: 0 id, 1 name, 2 description, 3 time, 4 cost, 5
		// icon, 8 random question, 9 random option, 10 negative. quizItem takes cost before time.
		int id_quiz = Integer.parseInt(query_list.get(0)[0]);
		String name = PersianReshape.reshape(query_list.get(0)[1]);
		String desc = PersianReshape.reshape(query_list.get(0)[2]);
		String time = PersianReshape.reshape(query_list.get(0)[3]);
		String cost = PersianReshape.reshape(query_list.get(0)[4]);
		final String rand_question = PersianReshape.reshape(query_list.get(0)[8]);
		final String rand_option = PersianReshape.reshape(query_list.get(0)[9]);
		final int negative = Integer.parseInt(query_list.get(0)[10]);
		item_list.add(new quizItem(id_quiz, name, desc, cost, time, query_list.get(0)[5], quiz_questions_num(id),rand_question,rand_option,negative));
		return item_list;
	}
	/**
	 * True when query_select returns non-zero for this id.
	 */
	public boolean exist_quiz(int id_quiz)
	{
		connect_to_db();		
		final String id=Integer.toString(id_quiz);
		set_sql("select * from tbl_quiz where id_quiz='" + code_str(id) + "'");
		result=query_select();
		disconnect_from_db();
		return result!=0;
	}
	
	/**
	 * Returns the first column of the first row in descending id order, or 0 when query_select
	 * returns 0.
	 */
	public int last_id_quiz()
	{
		connect_to_db();
		int id_quiz=0;
		set_sql("select * from tbl_quiz order by id desc");
		result=query_select();
		disconnect_from_db();
		if(result!=0)
			id_quiz=Integer.parseInt(query_list.get(0)[0]);
		return id_quiz;
	}

	/**
	 * The inner join with tbl_quiz_questions leaves out any quiz that has no linked questions; the
	 * count is appended after the table's columns and read at index 11.
	 */
	public List<quizItem> get_all_quiz()
	{	
			final List<quizItem> item_list =new ArrayList<quizItem>();
			connect_to_db();
			set_sql("select tbl_quiz.*,count(id_question) as 'question_number' from tbl_quiz inner join tbl_quiz_questions on tbl_quiz.id_quiz=tbl_quiz_questions.id_quiz  group by tbl_quiz.id_quiz order by id DESC");
			result=query_select();
			disconnect_from_db();
			if(result==0)
			{
				Log.i("all_quiz Error", "cant fetch quiz");
				// Placeholder item with id 0 and fixed display text, so the returned list is never
				// empty.
				item_list.add(new quizItem(0, 
					"\u0622\u0632\u0645\u0648\u0646\u06cc \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f", 
					"\u0628\u0631\u0627\u06cc \u0646\u0635\u0628 \u0622\u0632\u0645\u0648\u0646 \u0628\u0647 \u0642\u0633\u0645\u062a \u0628\u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u0633 \u0622\u0632\u0645\u0648\u0646 \u0647\u0627 \u0628\u0631\u0648\u06cc\u062f", "", 
					"", "", 0,"","",1));
			}
			else
			{
				int max=query_list.size();
				for(int i=0;i<max;i++)
				{								
					String[] quiz_info=query_list.get(i);
					int id_quiz=Integer.parseInt(quiz_info[0]);
					// Each row also overwrites this instance's metadata fields, so after the loop
					// they hold the last quiz listed.
					quiz_name=quiz_info[1];
					quiz_description=quiz_info[2];			
					// quiz_time is stored in seconds and shown as h:m:s, so 3725 becomes 1:2:5.
					int quiz_times=Integer.parseInt(quiz_info[3]);					
					quiz_time=convert_seconds_to_time_string(quiz_times);				
					quiz_cost=quiz_info[4];
					quiz_icon=quiz_info[5];
					
					qst_num=Integer.parseInt(quiz_info[11]);
					rnd_qst=quiz_info[8];
					rnd_op=quiz_info[9];
					negative=Integer.parseInt(quiz_info[10]);
					item_list.add(new quizItem(id_quiz, quiz_name, quiz_description, quiz_cost, quiz_time, quiz_icon, qst_num,rnd_qst,rnd_op,negative));
				}
			}
			return item_list;
	}

	/**
	 * Splits seconds without zero padding: 3725 gives 3725/3600 = 1, (3725%3600)/60 = 125/60 = 2,
	 * and 125%60 = 5, so "1:2:5". The divisions are on longs and already truncate.
	 */
	public String convert_seconds_to_time_string(long seconds)
	{
		int h=(int)(Math.floor(seconds/3600));
		int m=(int)Math.floor((seconds%3600)/60);
		int s=(int)Math.floor((seconds%3600)%60);
		
		String time=h+":"+m+":"+s;
		return time;
		
	}
	/**
	 * Inverse of convert_seconds_to_time_string: "1:2:5" gives 3600 + 120 + 5 = 3725. The text
	 * needs at least three colon-separated integers, or it throws.
	 */
	public int convert_time_string_to_seconds(String time)
	{
		String[] arr_time=time.split(":");
		int hour=Integer.parseInt(arr_time[0])*3600;
		int min=Integer.parseInt(arr_time[1])*60;
		int sec=Integer.parseInt(arr_time[2]);
		return hour+min+sec;		
	}
	/**
	 * Nulls the timer after cancelling, so a second call does nothing.
	 */
	public void stopQuizClock()
	{
		if(clock !=null)
		{
			clock.cancel();
			clock=null;
		}
	}
	private void finish_quiz()
	{
		
	}
	/**
	 * Starts a countdown over millis milliseconds with one-second ticks, writing the remaining
	 * time into the given TextView.
	 */
	public void remain_time(final long millis,final TextView timer)
	{		
		remain_time=convert_seconds_to_time_string(millis);
		clock= new CountDownTimer(millis, 1000) {

		     public void onTick(long millisUntilFinished) {
		    	 // The cast applies before the division; 65000 ms left gives 65 seconds, shown as
		    	 // 0:1:5.
		    	 int secd=(int)millisUntilFinished/1000;
		    	 remain_time = convert_seconds_to_time_string(secd);
		         timer.setText(PersianReshape.reshape(remain_time));
		     }

		     // On expiry, finishes the activity and reads the quiz id from the hidden id_quiz_hide
		     // view and the last shown time from the timer view. It then starts resultActivity
		     // with the id_quiz_finish, pass_time and str_answers extras.
		     public void onFinish() 
		     {
		    	 finish_quiz();
		    	 Activity act = (Activity)mctx;
				 act.finish();
				 TextView id_quiz_hide =(TextView) act.findViewById(R.id.id_quiz_hide);
				 String id_q =id_quiz_hide.getText().toString(); 
				 Intent intentx = new Intent(mctx, resultActivity.class);
				 int id_quiz_hide2 =Integer.parseInt(id_q);
				 intentx.putExtra("id_quiz_finish",id_quiz_hide2);
				 TextView timer =(TextView) act.findViewById(R.id.timer);
				 String rem_time=timer.getText().toString();				 
				 quiz qz=new quiz(mctx);
				 long quiz_time=qz.get_quiz_time_main(id_quiz_hide2);
				 int remain_sec=qz.convert_time_string_to_seconds(rem_time);
				 // Elapsed seconds are the full quiz length minus the remaining time shown; with
				 // quiz_time 600 and a last shown "0:0:5", pass_time is 595.
				 long pass_time=quiz_time-remain_sec;
				 // Storing -1 here means a later set_start_quiz records a fresh start instead of
				 // resuming this attempt.
				 qz.clear_start_quiz(id_quiz_hide2);
				 intentx.putExtra("pass_time", pass_time);
				 qz.fetch_user_answers_serial(Integer.parseInt(id_q));				 
				 intentx.putExtra("str_answers", qz.str_serial);
				 act.startActivity(intentx);
		     }
		}.start();
		
	}
	
	
	/**
	 * Returns the quiz length in seconds, or the seconds left when a start stamp exists. With
	 * quiz_time 600 and a start 150000 ms ago, (now - start)/1000 = 150, so 450 is returned; past
	 * the deadline the value goes negative.
	 */
	public long get_quiz_time(int id_quiz)
	{
		long res=this.get_start_quiz(id_quiz);
		connect_to_db();		
		final String id=Integer.toString(id_quiz);
		set_sql("select quiz_time from tbl_quiz where id_quiz='" + code_str(id) + "'");
		query_select();
		disconnect_from_db();
		long quiz_time = Long.parseLong(query_list.get(0)[0]);
		if(res!=0)
		{
			long now = System.currentTimeMillis();
			long past_time_sec=(now - res)/1000 ;
			long remain_time_sec=quiz_time-past_time_sec;
			quiz_time=remain_time_sec;
		}
		return quiz_time;
		
	}
	/**
	 * Returns the stored quiz length in seconds and ignores any start stamp; it is 0 when
	 * query_select returns 0.
	 */
	public long get_quiz_time_main(int id_quiz)
	{
		
		connect_to_db();		
		final String id=Integer.toString(id_quiz);
		set_sql("select quiz_time from tbl_quiz where id_quiz='" + code_str(id) + "'");
		long res=query_select();
		disconnect_from_db();
		long quiz_time = Long.parseLong(query_list.get(0)[0]);
		if(res==0)
		{
			quiz_time=0;
		}
		return quiz_time;
		
	}
	/**
	 * Returns the start time in milliseconds, mapping both -1 (written by clear_start_quiz) and 0
	 * to 0, so callers test only for 0.
	 */
	public long get_start_quiz(int id_quiz)
	{
		connect_to_db();		
		final String id=Integer.toString(id_quiz);
		set_sql("select start from tbl_quiz where id_quiz='" + code_str(id) + "'");
		query_select();
		disconnect_from_db();
		long result = Long.parseLong(query_list.get(0)[0]);
		if(!(result!=-1 & result!=0))	result=0;
		return result;
	}
	/**
	 * Writes the current time only when no start is recorded, so reopening a running quiz keeps
	 * its first start. It returns query_update's result, or 0 when nothing was written.
	 */
	public long set_start_quiz(int id_quiz)
	{
		long update=0;
		long res=get_start_quiz(id_quiz);
		if(res==0)
		{
			final String id=Integer.toString(id_quiz);
			long now = System.currentTimeMillis();
			final String mili_seconds=Long.toString(now);
			connect_to_db();
			ContentValues qst_content =new ContentValues();
			qst_content.put("start", mili_seconds);
			update=query_update(TBL_QUIZ, qst_content,"id_quiz='" + code_str(id) + "'");
			disconnect_from_db();
		}
		return update;
	}
	/**
	 * Storing -1 marks the attempt as not started, which get_start_quiz reports as 0.
	 */
	public long clear_start_quiz(int id_quiz)
	{
		final String id=Integer.toString(id_quiz);
		connect_to_db();
		ContentValues qst_content =new ContentValues();
		qst_content.put("start", -1);
		long update=query_update(TBL_QUIZ, qst_content,"id_quiz='" + code_str(id) + "'");
		disconnect_from_db();		
		return update;
	}
	/**
	 * A SQL count always yields one row, so a quiz with no links gives 0 rather than an empty
	 * result.
	 */
	public int quiz_questions_num(int id_quiz)
	{
		final String id=Integer.toString(id_quiz);
		connect_to_db();
		set_sql("select count(id_question) from tbl_quiz_questions where id_quiz='" + code_str(id) + "'");
		query_select();
		disconnect_from_db();
		int num = Integer.parseInt(query_list.get(0)[0]);
		return num;
	}
	/**
	 * Returns the neg column; quiz_correction applies negative marking for any non-zero value.
	 */
	public int have_negative(int id_quiz)
	{
		final String id=Integer.toString(id_quiz);
		connect_to_db();
		set_sql("select neg from tbl_quiz where id_quiz='" + code_str(id) + "'");
		query_select();
		disconnect_from_db();
		int neg = Integer.parseInt(query_list.get(0)[0]);
		return neg;
	}
	
	
	
	/**
	 * Selects each question of the quiz with its correct answer and the user's answer, or -1 when
	 * no answer is saved, and leaves the rows in query_list. It returns query_select's value, or
	 * 0.
	 */
	public  long fetch_correct_answer_user_answer(int id_quiz)
	{
		
		connect_to_db();
		final String id=Integer.toString(id_quiz);
		String sql="SELECT tbl_questions.id_question,tbl_questions.answer as 'correct_answer'," +
				" case when tbl_answer.answer is null then -1 else tbl_answer.answer end as 'user_answer' " +
				"  from  (tbl_questions join tbl_quiz_questions on tbl_questions.id_question = tbl_quiz_questions.id_question ) " +
				"left join tbl_answer on tbl_questions.id_question = tbl_answer.id_question where tbl_quiz_questions.id_quiz like '"+code_str(id)+"%'";
		set_sql(sql);
		result = query_select();
		disconnect_from_db();
		if(result!=0)
			return result;
		else
			return 0;
	
	}
	
	
	
	/**
	 * Groups the quiz's questions by outcome: '1' when the saved answer equals the correct one,
	 * '-1' when it differs, and '0' when no answer row joins, because comparisons with NULL fall
	 * to the else branch. Column 0 is the group's count and column 1 its outcome.
	 */
	public float quiz_correction(int id_quiz)
	{
		connect_to_db();
		String id=Integer.toString(id_quiz);
		set_sql("select  count(tbl_questions.answer),CASE WHEN   tbl_questions.answer != tbl_answer.answer " +
										" THEN '-1' WHEN  tbl_questions.answer = tbl_answer.answer THEN  '1' " +
										"else '0' END AS 'answer_result' from tbl_questions left join tbl_answer " +
								"on tbl_questions.id_question = tbl_answer.id_question where " +
								"tbl_questions.id_question IN(select id_question from tbl_quiz_questions  " +
								"WHERE id_quiz='"+code_str(id)+"') group by answer_result");
		result=query_select();
		disconnect_from_db();
		float grade;
		if(result!=0)
		{
			int k;
			
			int type;
			for(k=0;k<query_list.size();k++)
			{
				// Each outcome appears at most once because the query groups by it, so each
				// counter is set once rather than summed.
				type=Integer.parseInt(query_list.get(k)[1]);
				switch(type)
				{
					case 1:
						num_true=Integer.parseInt(query_list.get(k)[0]);
						break;
					case -1:
						num_false=Integer.parseInt(query_list.get(k)[0]);
						break;										
					default:
						 num_no=Integer.parseInt(query_list.get(k)[0]);
						break;						
				}
			}
			total=num_false+num_true+num_no;
			
			int neg=have_negative(id_quiz);
			
			// Example: 6 correct, 3 wrong and 1 blank give a total of 10, a plain grade of 0.6,
			// and with negative marking (6 - 3/3)/10 = 0.5.
			if(neg==0)/// no negative
			{
				grade=num_true/total;
			}
			else /// each wrong answer costs a third of a correct one
			{
				grade=(num_true-(num_false/3))/total;
			}			
			
		
		}
		else
		{
			// With no rows the counters keep their previous values.
			grade=0;
		}	
		return grade;
	}
	public void setXmlContent(String xml)
	{
		xmlString=xml;
	}
	/**
	 * Set only by a successful quiz_parse; it stays null before that.
	 */
	private List<quizItem> xmlParserData;
	public List<quizItem> getListData()
	{
		
		return xmlParserData;
	}

	/**
	 * Parses xmlString with quizXMLParser as the SAX handler and keeps its arrList_quiz for
	 * getListData. Any setup, SAX or IO failure prints the trace and returns false, leaving the
	 * previous parse result in place.
	 */
	public boolean quiz_parse()
	{
		InputStream XMLData=new ByteArrayInputStream(xmlString.getBytes());
		InputSource is=new InputSource(XMLData);
		quizXMLParser quiz_parser=new quizXMLParser();		
		try 
		{
		
		SAXParserFactory factory=SAXParserFactory.newInstance();			
		factory.setNamespaceAware(true);
		SAXParser sp=factory.newSAXParser();			
		XMLReader reader=sp.getXMLReader();
		// do not resolve external entities
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException ignored) {
		}
		reader.setContentHandler(quiz_parser);			
		reader.parse(is);
		
		
	} catch (ParserConfigurationException e) {
		e.printStackTrace();
		return false;
	} catch (SAXException e) {
		e.printStackTrace();
		return false;
	} catch (IOException e) {
		e.printStackTrace();
		return false;
	}
	xmlParserData=quiz_parser.arrList_quiz;
	return true;

	}
	
	/**
	 * Answers, options and questions are deleted first, since the options and questions are found
	 * through the quiz's tbl_quiz_questions links; the links go next and the quiz row last. It
	 * returns true only when both the link delete and the quiz delete report non-zero.
	 */
	public boolean remove_quiz(int id_quiz)
	{
		
		
		delete_quiz_answers(id_quiz);
		
		// Must run before deassign_quiz_questions, which removes the links this subquery reads.
		delete_options(id_quiz);		
		
		delete_questions(id_quiz);
		
		int res2=deassign_quiz_questions(id_quiz);
		
			
		int res1=delete_quiz(id_quiz);
		
		
		return (res1!=0 & res2!=0);
	}
	/**
	 * Removes the quiz's saved answers and returns query_delete's result as an int.
	 */
	public int delete_old_answer(int id_quiz)
	{
		connect_to_db();
		String id=Integer.toString(id_quiz);
		String where="id_quiz='" + code_str(id) + "'";
		int result =(int) query_delete("tbl_answer", where);
		disconnect_from_db();
		return result;
	}
	public int delete_quiz(int id_quiz)
	{
		connect_to_db();
		String id=Integer.toString(id_quiz);
		String where="id_quiz='" + code_str(id) + "'";
		int result =(int) query_delete(TBL_QUIZ, where);
		disconnect_from_db();
		return result;
	}
	/**
	 * Finds the options through a subquery that joins the quiz's links to tbl_questions.
	 */
	public int delete_options(int id_quiz)
	{
		final String id=Integer.toString(id_quiz);		
		connect_to_db();
		String where= " id_question IN(select tbl_questions.id_question from tbl_quiz_questions inner join " +
				"tbl_questions on tbl_quiz_questions.id_question=tbl_questions.id_question where id_quiz='" + code_str(id) + "')";
		int result = (int) query_delete("tbl_options", where);
		disconnect_from_db();
		
		return result;
	}
	/**
	 * Finds the questions through the quiz's links, so it must run while those links still exist.
	 */
	public int delete_questions(int id_quiz)
	{
		final String id=Integer.toString(id_quiz);		
		connect_to_db();
		String where="id_question IN( select id_question from tbl_quiz_questions where id_quiz='" + code_str(id) + "')";
		int result=(int) query_delete("tbl_questions" , where); 
		disconnect_from_db();
		
		return result;
	}
	public int delete_quiz_answers(int id_quiz)
	{
		final String id=Integer.toString(id_quiz);		
		connect_to_db();
		String where="id_quiz='" + code_str(id) + "'";
		int result =(int)query_delete("tbl_answer", where);
		disconnect_from_db();
		
		return result;
	}
	
	public int deassign_quiz_questions(int id_quiz)
	{
		final String id=Integer.toString(id_quiz);		
		connect_to_db();
		String where="id_quiz='" + code_str(id) + "'";
		int result= (int) query_delete("tbl_quiz_questions", where);
		disconnect_from_db();
		 
		return result;
	
	}
	
	/**
	 * Same SAX setup and failure handling as quiz_parse, using installQuizXMLParser; on success,
	 * arrList_question holds the questions that install_quiz reads.
	 */
	public boolean quizParserInstall()
	{
		InputStream XMLData=new ByteArrayInputStream(xmlString.getBytes());
		InputSource is=new InputSource(XMLData);
		 installQuizXMLParser install_parser=new installQuizXMLParser();
		try 
		{
		
		SAXParserFactory factory=SAXParserFactory.newInstance();			
		factory.setNamespaceAware(true);
		SAXParser sp=factory.newSAXParser();			
		XMLReader reader=sp.getXMLReader();
		// do not resolve external entities
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException ignored) {
		}
		reader.setContentHandler(install_parser);			
		reader.parse(is);
		
		
	} catch (ParserConfigurationException e) {
		e.printStackTrace();
		return false;
	} catch (SAXException e) {
		e.printStackTrace();
		return false;
	} catch (IOException e) {
		e.printStackTrace();
		return false;
	}
			
			arrList_question=install_parser.arrList_question;
			return true;	
	}
	public List<installQuizItem> arrList_install_quiz;
	public List<questionItem> arrList_question;
	public List<questionItem> getListDataInstall()
	{
		return arrList_question;
	}
	installQuizItem install_Quiz_Item;
	public void setXmlContentInstall(String xml)
	{
		xmlString=xml;
	}

	/**
	 * Posts the grade, quiz id, elapsed seconds and serialized answers to the set_result path
	 * under R.string.xml_web_address. The user id and activation code come from user_info entries
	 * 0 and 5, or are empty strings when no user info is stored. The return value only says
	 * whether user info was found, not whether the post worked.
	 */
	public boolean send_result(String mark,int id_qui,long past_time,String str_answers)
	{
		
		settings st=new settings(mctx);
		boolean res1=st.get_user_info();
		String id_user;
		String act;
		if(res1)
		{
			id_user=st.user_info.get(0);			
			act=st.user_info.get(5);
		}
		else
		{
			id_user="";
			act="";
		}
		
		final String id_quiz=Integer.toString(id_qui);
		
		 String getAddress="/android_update.php?mode=set_result";	
			try {
				
				
				List<NameValuePair> postParameters=new  ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("id_user",id_user));
				postParameters.add(new BasicNameValuePair("id_quiz",id_quiz));
				postParameters.add(new BasicNameValuePair("result",mark));
				postParameters.add(new BasicNameValuePair("activate_code",act));
				postParameters.add(new BasicNameValuePair("pass_time",Long.toString(past_time)));
				postParameters.add(new BasicNameValuePair("str_answers_serial",str_answers));

				String address=mctx.getString(R.string.xml_web_address)+getAddress;				
				
				final String response=httpClass.executeHttpPost(address, postParameters);
				Log.w("addressxx",response);
				
				// Any exception from the post or from parsing the reply is printed, and result
				// keeps its earlier value.
				if("".equals(response)) 	this.result=-100;
				else
				{
					this.result=Integer.parseInt(response);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		
		
		return res1;
		
	}
	/**
	 * Serializes the quiz's saved answers as question id (column 0) and answer (column 2), joined
	 * by the first separator character, with rows joined by the second and no trailing separator.
	 * It returns false when no rows come back.
	 */
	public boolean fetch_user_answers_serial(int id_quiz)
	{
		 str_serial="";
		connect_to_db();
		final String id=Integer.toString(id_quiz);
		set_sql("select * from  tbl_answer WHERE id_quiz='" + code_str(id) + "'");
		result=query_select();
		disconnect_from_db();
		int j;
		
		if(result!=0)
		{
			final int rows=query_list.size();
			String id_question_answer;
			String answer;
			for(j=0;j<rows;j++)
			{												
				id_question_answer=query_list.get(j)[0];
				answer=query_list.get(j)[2];
				// The last row skips the row separator, so two rows produce id, sep, answer,
				// rowsep, id, sep, answer.
				if(j==rows-1) str_serial+=id_question_answer+"\u2022"+answer;
				else	str_serial+=id_question_answer+"\u2022"+answer+"\u25a1";		
				
				result_cursor.moveToNext();
			}
			return true;
		}
		else
		{
			// With no saved answers it stores a fixed three-part marker instead of an empty
			// string.
			str_serial="null\u2022null\u2022null";
			return false;
		}
	}
}
