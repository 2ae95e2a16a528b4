/*
 * Reads and writes quiz answer options in tbl_options through the dbpro base class. add_options
 * inserts one row linking an option id and text to a question id, and returns the insert id.
 * get_options selects one question's rows, optionally in random order, and wraps each row in an
 * options object holding only its id and text.
 */
package ir.lorrera;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class options extends dbpro{
	
	public static Context context;

	// constructor
	public options(Context context) {
		super(context);
	}

	public int id_option;
	public String option;
	
	public long result;
	public int id_question;
	
	
	// constructor
	public options(int id_option,String option){
		// Passes the static context field to dbpro, so it uses whatever context was last assigned
		// to that field.
		super(context);
		this.id_option=id_option;
		this.option=option;
	}
	
	// insert options and return insert id
public long add_options(long id_option,long id_question_insert,String option){
		ContentValues values=new ContentValues();

		connect_to_db();
		values.put("id_option", id_option);
		values.put("option", option);
		values.put("id_question", id_question_insert);
		
		// result return id inserted
		long id_insert=query_insert("tbl_options", values);
		
		disconnect_from_db();
		
		return id_insert;
	}
	
public List<options> get_options(int id_question,boolean rnd_op){

	
	List<options> options_list=new ArrayList<options>();
	connect_to_db();
	
	// convert int to string...
	String id;
	id=Integer.toString(id_question);
	
	// With rnd_op, SQLite's random() ordering gives a new option order on each call; distinct
	// drops identical rows.
	if(rnd_op){
		set_sql("select distinct * from tbl_options where id_question='"+code_str(id)+"' ORDER BY random()");
	}else{
		set_sql("select distinct * from tbl_options where id_question='"+code_str(id)+"'");
	}
	
	result=query_select();
	
	disconnect_from_db();
	if(result!=0){
		for (int j = 0; j < query_list.size(); j++) {
			
			// Column 0 is read as the option id and column 1 as its text, so the table's column
			// order must match this.
			int id_option=Integer.parseInt(query_list.get(j)[0]);
			String option=query_list.get(j)[1];
			
			options_list.add(new options(id_option, option));
        }
        while(result_cursor.moveToNext())
        {
        }       
	}else{
		   Log.i("Error", "cant fetch options");
	}
		return options_list;
	}
	

	
	public String getTitle()
	{
	return option;
	}

public int getId_option(){
	return this.id_option;
}
}
