/*
 * Opens the app's SQLite database through SQLiteOpenHelper and wraps insert, update, delete and
 * raw select calls around one shared connection held in sqlitedb. connect_to_db or setup_db must
 * run first, since every query method uses that field, and disconnect_from_db closes it.
 * query_insert and query_update store each value as trimmed Base64 text, while query_select
 * decodes every returned value that does not parse as an int. query_insert_simple stores plain
 * text. A select reads its SQL from sql_string, set by set_sql, and leaves its rows in query_list.
 */
package ir.lorrera;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class dbpro extends SQLiteOpenHelper {
	// Database Version
	private static final int VERSION = 4;
	// Database Name
	private static final String DATABASE_NAME = "testafzardb11";
	// table quiz
	public static final String TBL_QUIZ ="tbl_quiz";
	/**
	 * Shared connection set by connect_to_db or setup_db; it stays null until one of them runs.
	 */
	public SQLiteDatabase sqlitedb;
	public Cursor result_cursor;
	public String sql_string;
	public ArrayList<String[]> query_list;


	public dbpro(Context cxt) {
		super(cxt, DATABASE_NAME, null, VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {

	}
	public SQLiteDatabase connect_to_db () {
		sqlitedb=this.getReadableDatabase();
        return sqlitedb;
   }
	public SQLiteDatabase setup_db () {
		sqlitedb=this.getWritableDatabase();
        return sqlitedb;
   }
	public void disconnect_from_db () {
		sqlitedb.close();
   }
	public void set_sql (String sql) {
		sql_string=sql;
   }
	/**
	 * Every value is turned into a string with toString and encoded by code_str, so numbers are
	 * stored as text too; whereArgs is always null, so the where clause must carry its values
	 * literally.
	 */
	public long query_update (String table, ContentValues agr_values, String agr_wherClause) {
		ContentValues code_values=new ContentValues();
		String[] arg_whereARgs = null;
		String key;
		String value;
    	Set<Map.Entry<String, Object>> s = agr_values.valueSet();
    	    Iterator<Map.Entry<String, Object>> itr = s.iterator();
    	    while(itr.hasNext())
    	    {
    	       Map.Entry<String, Object> me = itr.next();
    	       key = me.getKey();
    	      value = me.getValue().toString();
			code_values.put(key , code_str(value));
    	    }
		return sqlitedb.update(table, code_values, agr_wherClause, arg_whereARgs);
	}
	public long query_delete (String table_name, String wherClause) {
		String[] arg_whereARgs = null;
		return sqlitedb.delete(table_name,wherClause,arg_whereARgs);
	}
	public long query_insert (String table, ContentValues agr_values) {
		ContentValues code_values=new ContentValues();
		String key;
		String value;
    	Set<Map.Entry<String, Object>> s = agr_values.valueSet();
    	    Iterator<Map.Entry<String, Object>> itr = s.iterator();
    	    while(itr.hasNext())
    	    {
    	       Map.Entry<String, Object> me = itr.next();
    	       key = me.getKey();
    	      value = me.getValue().toString();
			code_values.put(key , code_str(value));
    	    }
		return sqlitedb.insert(table,null,code_values);
	}
	/**
	 * Same copy loop as query_insert but without encoding: values are stored as their toString
	 * text.
	 */
	public long query_insert_simple (String table, ContentValues agr_values) {
		String key;
		String value;
		ContentValues code_values=new ContentValues();
    	Set<Map.Entry<String, Object>> s = agr_values.valueSet();
    	    Iterator<Map.Entry<String, Object>> itr = s.iterator();
    	    while(itr.hasNext())
    	    {
    	       Map.Entry<String, Object> me = itr.next();
    	       key = me.getKey();
    	      value = me.getValue().toString();
			code_values.put(key , value);
    	    }
		return sqlitedb.insert(table,null,code_values);
	}
	/**
	 * Runs sql_string and returns the row count. query_list is replaced only when at least one row
	 * is returned. On an empty result, 0 is returned and the previous list stays. Only the cursor
	 * of the last query with rows is kept open, as result_cursor.
	 */
	public long query_select () {
		Cursor mCursor = sqlitedb.rawQuery(sql_string,null);
		if (mCursor.moveToFirst()) {
			int total = mCursor.getCount();
			int col = mCursor.getColumnCount();
			query_list=new ArrayList<String[]>();

			do {
				String[] arr_str=new String[col];
				for(int k=0;k<col;k++){
					// A column whose text parses as an int is returned as is; any other text is
					// Base64-decoded, so values written through code_str come back in plain form.
					String str=mCursor.getString(k).toString();
					if(isInteger(str))
						arr_str[k]=str;
					else
						arr_str[k]=decode_str(str);
				}
				query_list.add(arr_str);

			} while (mCursor.moveToNext());
			if (result_cursor != null) result_cursor.close();
			result_cursor = mCursor;
			return total;
		}
		else {
			mCursor.close();
			return 0;
		}
	}
	/**
	 * True only when Integer.parseInt accepts the whole string: "-7" passes, while "3.5", "" and
	 * values outside the int range fail.
	 */
	public static boolean isInteger(String s) {
            boolean isValidInteger = false;
            try
            {
               Integer.parseInt(s);
 
               // s is a valid integer
 
               isValidInteger = true;
            }
            catch (NumberFormatException ex)
            {
               // s is not an integer
            }
 
            return isValidInteger;
        }


		@SuppressLint("NewApi")
		public String code_str (String str) {
  			// The value is trimmed before encoding, so " 42 " and "42" are stored alike, as the
  			// Base64 text "NDI=" followed by the line break Base64.DEFAULT appends.
  			byte[] coded_byte = Base64.encode(str.trim().getBytes(), Base64.DEFAULT);
        	return new String(coded_byte,Charset.forName("UTF-8"));
        }
	@SuppressLint("NewApi")
		public String decode_str (String str) {
			byte[] coded_byte = Base64.decode(str.getBytes(), Base64.DEFAULT);
        		return new String(coded_byte,Charset.forName("UTF-8"));
        }
	
	/**
	 * Called when the stored database version is lower than VERSION; runs the statement, then
	 * onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP DATABASE IF EXISTS " + DATABASE_NAME);
		onCreate(db);
	}
	
}
