/*
 * Reads every row of tbl_message through dbpro once, when the screen is created, and shows each
 * row's second and third columns, joined by a newline, as one line of a plain list.
 */
package ir.lorrera;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Lists the server messages kept in tbl_message, each as its title and text.
 */
public class messageActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbpro db = new dbpro(this);
		db.connect_to_db();
		db.set_sql("select * from tbl_message");
		long rows = db.query_select();
		db.disconnect_from_db();
		ArrayList<String> messages = new ArrayList<String>();
		// rows is the count that query_select returned, and query_list is read only after the
		// database has been closed.
		for (int i = 0; i < rows; i++) {
			String[] row = db.query_list.get(i);
			messages.add(row[1] + "\n" + row[2]);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages));
	}
}
