/*
 * Checks the app's first launch: after installApp, the database file, a non-empty profile.png in
 * imageDir and the formatted version label must all exist. Clicking the about row must then finish
 * the start screen and lead to a home screen with one quiz, of id 0, and a drawer of six rows.
 */
package ir.lorrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void firstStartInstallsDatabaseAndOpensHome() {
		MainActivity main = installApp();
		assertTrue(main.getDatabasePath("testafzardb11").exists());
		assertTrue(new File(main.getDir("imageDir", 0), "profile.png").length() > 0);
		TextView version = (TextView) main.findViewById(R.id.version);
		assertEquals(main.getString(R.string.version, "1.0"), version.getText().toString());

		main.findViewById(R.id.tbl_about).performClick();
		assertTrue(main.isFinishing());
		homeActivity home = next(main, homeActivity.class);

		ListView quizzes = (ListView) home.findViewById(R.id.my_listview);
		assertEquals(1, quizzes.getAdapter().getCount());
		assertEquals(0, ((quizItem) quizzes.getAdapter().getItem(0)).getId_quiz());
		ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
		assertEquals(6, drawer.getAdapter().getCount());
	}
}
