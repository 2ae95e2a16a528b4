/*
 * Fetches a catalogue of quizzes from a web endpoint and shows the ones the local quiz store
 * doesn't already hold in a list. Each row can download and install that quiz's questions.
 * onCreate reads the stored login and settings, builds the catalogue URL and starts AsyncCallWS; a
 * search button reruns the same request with an encoded filter. Each row's install button opens a
 * dialog and starts AsyncCallWS_install, whose result rewrites that dialog. Both tasks write the
 * shared xml field, and the dialog views, alt and flag are shared between the row click handler,
 * the install task and the dialog's close button.
 */
package ir.lorrera;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class quizUpdateActivity extends ActionBarActivity {

	/**
	 * Null until the first catalogue parse succeeds; the adapter wraps this list itself, so
	 * removals here change what a rebuilt list shows.
	 */
	public List<quizItem> my_item_list=null;
	public List<quizItem> new_my_item_list=new ArrayList<quizItem>();
	public List<questionItem> my_question_list;
	public quizItem current_item;
	/**
	 * Filled from user_info entries 0, 5 and 6 and sent in every request URL.
	 */
	private String id_user,act,id_crs;
	public String quiz_name,quiz_description,quiz_time,quiz_cost,xml_address,web_address;
	public int id_quiz, quiz_question_num;
	public TextView alert_botton,txt_alert_title,txt_msg;
	public RelativeLayout prgbar_holder;
	public Button btn_new_install,btn_show_quiz;
	public Dialog alt;
	public String fonts = "bkoodakbold.ttf";
	public Typeface face;
	/**
	 * Set true only by a successful install (result 1); the dialog's close button reads it to
	 * decide whether to drop the installed quiz from the list.
	 */
	public boolean flag = false;
	public httpClass httpObj;
	/**
	 * xml holds the body of the latest download; both task types assign it, so whichever download
	 * finishes last decides what its own onPostExecute reads.
	 */
	public String xml = null,rnd_op,rnd_qst,neg_text;
	/**
	 * Two row backgrounds, picked by row parity in getView.
	 */
	private int[] back = { R.layout.design_listviewitem_design,
			R.layout.design_listviewitem_design2 };
	public int negative;
	public  EditText search_key;
	public ImageButton btn_search;
	public String encodedString;
	private String quiz_type_setting = "";
	/**
	 * Startup defaults; onCreate replaces both with stored settings or with "11" and "0" when
	 * settings can't be read.
	 */
	private String quiz_num_setting = "5";
	public int xml_install_result = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_quiz_activity);
		settings stobj = new settings(this);
		stobj.get_settings();
		// compareTo returning 0 means exact string equality, so only a fourth setting of exactly
		// "1" selects the local address; any other value uses the regular one.
		if(stobj.settings_info.get(3).compareTo("1")==0)
		  {web_address = getString(R.string.xml_web_address_local);}
		else
		  {web_address = getString(R.string.xml_web_address);}
		
		//enable home button on action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        
   	    // The action bar title is the third entry of the countries array.
   	    String actbartitle = getResources().getStringArray(R.array.countries)[2];
   	    getSupportActionBar().setTitle(actbartitle);
		
		face = Typeface.createFromAsset(getAssets(), "font/" + fonts);
		prgbar_holder = (RelativeLayout)findViewById(R.id.progress_holder);
		 
		//*****************query user info*****************
				settings st = new settings(this);
				// When no login is stored, the else branch sets fallback values and closes the
				// activity without making any request.
				boolean res=st.get_user_info();
				if(res)
				{	
				   id_user=st.user_info.get(0);
				   act=st.user_info.get(5);
				   id_crs=st.user_info.get(6);
				   
				   boolean res_setting=st.get_settings(); 
				   if(res_setting)
				   {
					  quiz_num_setting=st.settings_info.get(0);
					  quiz_type_setting=st.settings_info.get(1);
				   }
				   else
				   {
					  quiz_num_setting="11";
					  quiz_type_setting="0";
				   }
				   
				  
				   // Trimmed so stray whitespace in the stored id doesn't reach the query string.
				   id_user=id_user.trim();
				   boolean result=isNetworkAvailable();
				  
				   httpObj= new httpClass();
				
				   if(!result)
				   {
					   Toast.makeText(getBaseContext(), R.string.network_not_active,
								Toast.LENGTH_SHORT).show();
						// finish() doesn't return from onCreate, so the search box and button
						// below are still wired up before the activity closes.
						finish();
				   }
				   else
				   {
					  
					  // Only the search filter is URL-encoded; the other values go in as stored.
					  // With id_user 12, act A, type 0, num 11 and id_crs 6 this yields
					  // web_address +
					  // /android_update.php?mode=new_quizes&id_user=12&activate_code=A&quiz_type=0&quiz_num=11&id_crs=6.
					  xml_address=web_address+"/android_update.php?mode=new_quizes&id_user="+id_user+"&activate_code="+act+"&quiz_type="+quiz_type_setting+"&quiz_num="+quiz_num_setting+"&id_crs="+id_crs;
					  AsyncCallWS task = new AsyncCallWS();
					  task.execute();
				   }
					
					search_key = (EditText)findViewById(R.id.searchQuiz);
					search_key.setTypeface(face);
					btn_search = (ImageButton)findViewById(R.id.btn_search);
					btn_search.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						   String str_key=search_key.getText().toString();
						   try {
								// Encodes the search text so spaces and non-ASCII letters survive
								// in the URL, e.g. "a b" becomes "a+b". UTF-8 is always supported
								// by the JVM, so the catch isn't expected to run.
								encodedString = URLEncoder.encode(str_key,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						   
							// Same query as at startup plus the filter; each press starts a new
							// task that replaces my_item_list and rebuilds the list when its
							// response parses.
							xml_address=web_address+"/android_update.php?mode=new_quizes&id_user="+id_user+"&activate_code="+act+"&quiz_type="+quiz_type_setting+"&quiz_num="+quiz_num_setting+"&id_crs="+id_crs+"&filter="+encodedString;
							AsyncCallWS task = new AsyncCallWS();
							task.execute();
						}
					});
				}
			else
			{
				id_user = "2";
			    act="";
			    id_crs="6";
			    Toast.makeText(getBaseContext(), R.string.login_for_update,
						Toast.LENGTH_LONG).show();
				finish();
			}
    	
	}
	
	 /**
	  * True only when an active network exists and reports connected; it says nothing about
	  * whether the server answers.
	  */
	 public boolean isNetworkAvailable() {
	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	        // if no network is available networkInfo will be null, otherwise check
	        // if we are connected
	        if (networkInfo != null && networkInfo.isConnected())
	        {
	            return true;
	        }
	        return false;
	    } 
	
	private void display_list() {
		// build adapter
		ArrayAdapter<quizItem> adapter = new my_adapter_update_quiz();
		// configure list view
		ListView list = (ListView) findViewById(R.id.update_listView);
		// A new adapter is built on every call around the current my_item_list, so this must run
		// on the UI thread after that list has been assigned.
		list.setAdapter(adapter);
		
	
		
	}
	
	//******************handle bactton in actionbar*****************
		@Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	           
			// The up button closes this screen instead of navigating to a parent activity.
			case android.R.id.home:
		            finish();
		            return true;
		        default:
		            return super.onOptionsItemSelected(item);
	        }
	    }
		
  //*****************************************Asynch get quiz from new set******************************
		@SuppressLint("NewApi")
		private class AsyncCallWS extends AsyncTask<String, Void, Void>
		{
        
			
		    /**
		     * Reads xml_address when the task runs, so it uses whatever URL onCreate or the search
		     * button set last.
		     */
		    @Override 
		    protected Void doInBackground(String... params)
		    {
			   
			    xml = httpObj.DownloadText(xml_address);
			    return null;
		    }
            
		  
		    @Override
		    protected void onPostExecute(Void result)
		    {
		    	// A null body means the download failed; the dialog offers retry or close instead
		    	// of a toast.
		    	if(xml==null)
		    	{
		    		alt = new Dialog(quizUpdateActivity.this);
					alt.requestWindowFeature(Window.FEATURE_NO_TITLE);
					alt.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					alt.setContentView(R.layout.custom_dialog);
					
					txt_alert_title=(TextView)alt.findViewById(R.id.dialog_title_txt);
					txt_alert_title.setTypeface(face);
					txt_alert_title.setText(getString(R.string.internet_error_title));
					String msg = getString(R.string.internet_error_text);
					txt_msg=(TextView)alt.findViewById(R.id.msg_text);
					txt_msg.setTypeface(face);
					txt_msg.setText(msg);
					alt.show();
				    
					//set alert alt(dialog)  
		        	alert_botton=(TextView)alt.findViewById(R.id.alert_botton);
		        	alert_botton.setVisibility(View.GONE);
		        	
		        	
				    Button btn_retry = (Button) alt.findViewById(R.id.btn_action1);
				    btn_retry.setText(R.string.retry);
		            btn_retry.setTypeface(face);
		            btn_retry.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Retry closes this instance and starts a fresh one, so onCreate
							// rereads login and settings and repeats the whole request.
							finish();
							Intent intents = new Intent(quizUpdateActivity.this,quizUpdateActivity.class);
							startActivity(intents);
							
						}
					});
				   
				   Button btn_finish = (Button) alt.findViewById(R.id.btn_action2);
				   btn_finish.setTypeface(face);
				   btn_finish.setText(R.string.finish_act);
				   btn_finish.setOnClickListener(new View.OnClickListener() {
							
				   @Override
				   public void onClick(View v) {
						finish();
					  }
				  });

		    	}
		    	else
		    	{
		    		// The body is compared as a whole string: exactly "0" leads to the
		    		// login_for_update toast and exactly "-1" to login_auth_failed; both close the
		    		// activity.
		    		int cant_log=xml.compareTo("0");
		  	    	int cant_start_sess= xml.compareTo("-1");
		  	    	if(cant_log==0)
		  	    	{

		  	    		  Toast.makeText(getBaseContext(), R.string.login_for_update,
									Toast.LENGTH_LONG).show();
					          finish();

		  	       	}
		    	
		  	    	else if(cant_start_sess==0)
		    		{
		    		   Toast.makeText(getBaseContext(), R.string.login_auth_failed,Toast.LENGTH_LONG).show();
					    finish();
		    		}
		    		
		  	    	
					else if (xml=="")
					{
						
						Toast.makeText(getBaseContext(), R.string.xml_bad_schema, Toast.LENGTH_LONG).show();
						 finish();
					}
					else if(xml.indexOf("<?xml")==-1)
					{
                        Toast.makeText(getBaseContext(), R.string.xml_bad_schema, Toast.LENGTH_LONG).show();
	                	finish();	
					}	
					else
				    {
					  quiz qz = new quiz(quizUpdateActivity.this);
			          qz.setXmlContent(xml);
				      boolean re1 = qz.quiz_parse();
				      if (re1)
				      {
					    my_item_list = qz.getListData();
					    
					    //delete buyed quizes
					    int len=my_item_list.size();
					    // Walks backwards so removing index i never shifts an entry still to be
					    // checked: with 3 items, removing index 2 and then 1 leaves index 0 to be
					    // checked at its original place.
					    for(int i=len-1;i>=0;i--)
					    {
					    	int id=my_item_list.get(i).getId_quiz();
					    	// Entries for which exist_quiz reports true are removed, so only
					    	// quizzes it doesn't already know are listed.
					    	boolean exists=qz.exist_quiz(id);
					    	if(exists)
					    	{
					    		my_item_list.remove(i);
					    	}
					    }
					    display_list();
					  
				    }
				    else
				    {
					  Toast.makeText(getBaseContext(), R.string.xml_bad_schema, Toast.LENGTH_LONG).show();
					  finish();
				    }
					
				}
		  		
		    // Runs on every branch, including those that called finish().
		    prgbar_holder.setVisibility(View.INVISIBLE);
		    }
		    }
		  
		    @Override
		    protected void onPreExecute()
		    {
		       // Shows the progress overlay before the download starts; onPostExecute hides it
		       // again.
		       prgbar_holder.setVisibility(View.VISIBLE);
		    }
		    
		    @Override
		    protected void onProgressUpdate(Void... values)
		    {}
	  }
    
      
    //*****************************************Asynch install quiz******************************
	    @SuppressLint("NewApi")
		private class AsyncCallWS_install extends AsyncTask<String, Void, Void>
		{

		    public int result=0;
		    int id_quiz_install=0;
		    quizItem item_install;
		    quiz qz= new quiz(null);
		
		    /**
		     * Keeps the tapped item so the install uses its own id and details, whatever getView
		     * later writes into the activity fields.
		     */
		    public AsyncCallWS_install(quizItem item)
		    {
		    	item_install=item;
		    	id_quiz_install=item.getId_quiz();
		    }
		    
		    @Override 
		    protected Void doInBackground(String... params)
		    {
			   
	            // A local URL that shadows the field, so the catalogue URL used by search and
	            // retry stays unchanged.
	            String xml_address=web_address+"/android_update.php?mode=get_questions&id_quiz="+id_quiz_install+"&id_user="+id_user+"&activate_code="+act;
			    xml = httpObj.DownloadText(xml_address);
			    return null;
		    }
            
		  
		    @Override
		    protected void onPostExecute(Void result)
		    {
		    	
		    	
		    	    // A response containing ᴥ is a status of the form "code ᴥ message": code 0
		    	    // shows the server's message and -2 shows the low-balance text. Any other code
		    	    // leaves the waiting text in place. parseInt throws if the first part is not
		    	    // an integer. A failed download (null) shows the connection error.
		    	    if(xml==null){
		    	    	// Writes into txt_msg of the most recently opened install dialog.
		    	    	txt_msg.setText(getString(R.string.access_website_failed));
		    	    	flag=false;
		    	    }else if(xml.indexOf("ᴥ")!=-1){
		    	    	String[] arr_result=xml.split("ᴥ");
		    	    	 int res=Integer.parseInt(arr_result[0]);
		    	    	 switch(res)
		    	    	 {
		    	    	     case 0:
		    	    	    	 txt_msg.setText(arr_result[1]);
		    	    	    	 flag=false;
		    	    	    	 break;
		    	    	    	 
		    	    	     case -2:
		    	    	    	 txt_msg.setText(getString(R.string.acount_remain_not_enough));
		    	    	    	 flag=false;
		    	    	    	 break;
		    	    	    	 
		    	    	 }
		    	    	
		    	    }else{
		    	    	// Install codes other than -3 and 1 leave the waiting text and flag as
		    	    	// they are.
		    	    	int result_install=0;
		        	    if(xml.indexOf("<?xml")==-1)
						{
	                        Toast.makeText(getBaseContext(), R.string.xml_bad_schema, Toast.LENGTH_LONG).show();
		                	finish();	
						}
		        	    else
		        	    {
		        	    		// Built from the tapped item, since getView rewrites the activity's
		        	    		// quiz fields for every row it draws while the download runs.
		        	    		quiz qz = new quiz(getBaseContext(),id_quiz_install,item_install.getQuiz_name(),item_install.getQuiz_description(),item_install.getQuiz_time(),item_install.getQuiz_cost(),item_install.getQuiz_icon(),item_install.getRnd_qst(),item_install.getRnd_op(),item_install.getNegative());
						        qz.setXmlContent(xml);
						        // When the question data doesn't parse, only the error text is
						        // shown; flag keeps its previous value.
						        boolean r2=qz.quizParserInstall();
						        if (r2)
						        {
							     my_question_list = qz.getListDataInstall();
							     // install_quiz returns a status code: -3 leads to the failure
							     // text, 1 to success and the dialog buttons.
							     result_install=qz.install_quiz(getBaseContext(),id_quiz_install,my_question_list);
							     switch(result_install)
							     {
							      case -3:
							    	   txt_msg.setText(getString(R.string.quiz_install_fail));
							    	   flag=false;
						        	   break;
							    	  
						          case 1: //'install quiz and question success
						          	  txt_msg.setText(getString(R.string.quiz_install_success));
						          	  // Both buttons were hidden when the dialog was built;
						          	  // success reveals them so the user can close or leave.
						          	  btn_show_quiz.setVisibility(View.VISIBLE);//for continue
				                      btn_new_install.setVisibility(View.VISIBLE);//for close
				                      alert_botton.setVisibility(View.GONE);
						              flag=true;
				                      		break;
							  
							     }//switch
							
							     
						        }//if
					 
						        else{
							          txt_msg.setText(getString(R.string.recive_error));
						            }
		        	    }//xml

		        }
    	    // Hidden without ever having been shown by this task, since its onPreExecute is empty.
    	    prgbar_holder.setVisibility(View.INVISIBLE);
		    }
		  
		    @Override
		    protected void onPreExecute()
		    {
		        	
		    }
		    
		    @Override
		    protected void onProgressUpdate(Void... values)
		    {}
	  }
    
    //*******adapter for listview********************************
		private class my_adapter_update_quiz extends ArrayAdapter<quizItem> {
			public my_adapter_update_quiz() {
				// The adapter is backed by my_item_list itself, not a copy.
				super(quizUpdateActivity.this, R.layout.tpl_item_view,my_item_list);
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				// A recycled row view is reused; every field is set again below so nothing from
				// its previous item remains.
				View item_view = convertView;
				// inflate view
				if (item_view == null)
					item_view = getLayoutInflater().inflate(R.layout.tpl_item_quiz_update,parent, false);
				
				// Alternates backgrounds: positions 0, 1, 2 use back[0], back[1], back[0].
				int backPos = position % 2;
                item_view.setBackgroundResource(back[backPos]);
                
				// fill view
				final quizItem current_item = my_item_list.get(position);
				// select an quiz
			    final quiz quizObj = new quiz(getBaseContext());
			    
			    //***********bring quiz parameter from list*****************
				 id_quiz = current_item.getId_quiz();
				 // These activity fields are overwritten for every row drawn, so after scrolling
				 // they hold the last drawn row's values; the click handler reloads them from its
				 // own row.
				 quiz_name = current_item.getQuiz_name(); 
				 quiz_description = current_item.getQuiz_description(); 
			     quiz_time = current_item.getQuiz_time();
				 quiz_cost = current_item.getQuiz_cost();
				 quiz_question_num = current_item.getQuestion_num();
				 rnd_op = current_item.getRnd_op();
				 rnd_qst = current_item.getRnd_qst();
				 negative = current_item.getNegative();
			    
				
				 face = Typeface.createFromAsset(
				 getAssets(), "font/" + fonts);
				 
				// update id_quiz textview
				 TextView txt_id_quiz = (TextView) item_view
						.findViewById(R.id.txt_id_quiz);
				 txt_id_quiz.setText(Long.toString(id_quiz));
				 
				
				// update cost label
				 TextView lbl_cost = (TextView) item_view
						.findViewById(R.id.lbl_cost);
				 lbl_cost.setTypeface(face);
				 lbl_cost.setText(PersianReshape.reshape(lbl_cost.getText()
						.toString()));
				 
				 TextView lbl_neg = (TextView) item_view
							.findViewById(R.id.lbl_neg);
				
				 lbl_neg.setTypeface(face);
				 lbl_neg.setText(PersianReshape.reshape(lbl_neg.getText()
							.toString()));
					
					
					// A negative value of 0 selects the havent text; any other value selects have.
					if (negative == 0)
						neg_text=getString(R.string.havent);
					else
						neg_text=getString(R.string.have);
							
					TextView txt_neg = (TextView) item_view
								.findViewById(R.id.txt_neg);
					txt_neg.setTypeface(face);
					txt_neg.setText(PersianReshape.reshape(neg_text));
					
				// update lbl_time
				 TextView lbl_time = (TextView) item_view
						.findViewById(R.id.lbl_time);
				 lbl_time.setTypeface(face);
				 lbl_time.setText(PersianReshape.reshape(lbl_time
						.getText().toString()));

				// update quiz_name
				 TextView txt_quiz_name = (TextView) item_view
						.findViewById(R.id.txt_quiz_name);
				 txt_quiz_name.setTypeface(face);
				 txt_quiz_name
						.setText(PersianReshape.reshape(quiz_name));

				// update txt_description
				 TextView txt_quiz_desc= (TextView) item_view
						.findViewById(R.id.txt_description);
				
				 txt_quiz_desc.setText(PersianReshape.reshape(quiz_description));
				 
					
					
				// update time
				TextView txt_quiz_time = (TextView) item_view
						.findViewById(R.id.txt_quiz_time);
				 txt_quiz_time.setTypeface(face);
				 // quiz_time is a count of seconds held as text; parseInt throws
				 // NumberFormatException if it isn't numeric. The formatted time then gets a fixed
				 // unit word appended.
				 int quiz_time_sec=Integer.parseInt(quiz_time);
			     String time =quizObj.convert_seconds_to_time_string(quiz_time_sec);
			     
							
				 txt_quiz_time.setText(PersianReshape.reshape(time+"دقیقه"));

				// update cost
				 TextView txt_quiz_cost = (TextView) item_view
						.findViewById(R.id.txt_quiz_cost);
				 txt_quiz_cost.setTypeface(face);
				 // The cost is shown as received, followed by the currency string.
				 txt_quiz_cost.setText(PersianReshape.reshape(quiz_cost+getString(R.string.toman)));

				// update quest_num label
				 TextView lbl_question_num = (TextView) item_view
						.findViewById(R.id.lbl_question_num);
				 lbl_question_num.setTypeface(face);
				 lbl_question_num.setText(PersianReshape.reshape(lbl_question_num
						.getText().toString()));

				// select and edit txt_question
				 TextView txt_question_num = (TextView) item_view
						.findViewById(R.id.txt_question_num);
				 txt_question_num.setTypeface(face);
				 txt_question_num.setText(PersianReshape.reshape(Integer.toString(quiz_question_num)+"سوال"));
				
				Button btn_install = (Button) item_view.findViewById(R.id.btn_install_quiz);
				btn_install.setTypeface(face);
				btn_install.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
					
					//***********************for install quiz*********************					
					alt = new Dialog(quizUpdateActivity.this);
					alt.requestWindowFeature(Window.FEATURE_NO_TITLE);
					alt.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					alt.setContentView(R.layout.custom_dialog);
					
					txt_alert_title=(TextView)alt.findViewById(R.id.dialog_title_txt);
					txt_alert_title.setTypeface(face);
					txt_alert_title.setText(getString(R.string.install_quiz));
					String msg = getString(R.string.wait_for_install)+" "+current_item.getQuiz_name()+" "+getString(R.string.wait);
					
					txt_msg=(TextView)alt.findViewById(R.id.msg_text);
					txt_msg.setTypeface(face);
					txt_msg.setText(msg);
					alt.show();
					
					
					
					//****get quiz item*****
					 id_quiz = current_item.getId_quiz();
					 quiz_name = current_item.getQuiz_name(); 
					 quiz_description = current_item.getQuiz_description(); 
				     quiz_time = current_item.getQuiz_time();
					 quiz_cost = current_item.getQuiz_cost();
					 quiz_question_num = current_item.getQuestion_num();
					 rnd_op = current_item.getRnd_op();
					 rnd_qst = current_item.getRnd_qst();
					 negative = current_item.getNegative();
					//******check in local  database if this quiz is installing
					 boolean result=quizObj.exist_quiz(id_quiz);
					// An already present quiz only gets a message; no download starts and both
					// buttons stay hidden.
					if(result){
						txt_msg.setText(getString(R.string.quiz_was_installed));
					}
						else{
						//install quiz
							AsyncCallWS_install task = new AsyncCallWS_install(current_item);
							task.execute();
						   }
					 alert_botton=(TextView)alt.findViewById(R.id.alert_botton);
						
					    btn_show_quiz = (Button) alt.findViewById(R.id.btn_action1);
					    btn_show_quiz.setVisibility(View.GONE);
			            btn_show_quiz.setTypeface(face);
			            btn_show_quiz.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Leaving after a successful install closes the whole screen.
									finish();
				
								}
				        });
					   
					   btn_new_install = (Button) alt.findViewById(R.id.btn_action2);
					   btn_new_install.setVisibility(View.GONE);
					   btn_new_install.setTypeface(face);
					   btn_new_install.setOnClickListener(new View.OnClickListener() {
								
						   @Override
						   public void onClick(View v) {
							// dismiss() releases the dialog's window; the next install click makes
							// a new one.
							alt.dismiss();
							//check for show quiz was updated
							if(flag){
								// After a successful install, entries with the installed quiz's id
								// are removed before the list is rebuilt.
								for(int i=0;i<my_item_list.size() ;i++)
								{
									if(my_item_list.get(i).getId_quiz()==current_item.getId_quiz())
									{
										my_item_list.remove(i);
									}
								}
							}				
							//***********display_quizes***********//
							display_list();
							
							
						
						}
					});

				}
			});
				return item_view;
				}
		} 
}
