/*
 * Tests quiz installation end to end against the test web service. It logs in through the login
 * screen, lists and searches quizzes on the update screen, and installs one. It then checks the
 * rows written to the local tables through dbpro and the list that home shows. Installed quizzes
 * drop out of the update list, and deleting one on home removes its questions, options and
 * answers. Refusals install nothing: no login, too little credit, a stopped service or a wrong
 * active code.
 */
package ir.lorrera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Installing quizzes from the service (quizUpdateActivity) and home's list of installed quizzes. */
public class QuizInstallTest extends AppTest {

	/** From the first start to home. */
	private ActivityController<homeActivity> home() throws Exception {
		startService();
		return startHome();
	}

	/** Logs in through the app's own login screen (drawer row 0 before login), then home resumes. */
	private static void login(ActivityController<homeActivity> home) {
		// logIn must leave the login screen finishing, and the pause and resume make home pick up
		// the stored user.
		tapDrawerRow(home.get(), 0);
		assertTrue(logIn(next(home.get(), loginActivity.class), "secret123").isFinishing());
		home.pause().resume();
	}

	/** Opens the update screen from home's drawer (row 0 once logged in). */
	private static quizUpdateActivity update(homeActivity home) {
		// Once a user is logged in, drawer row 0 opens the update screen; idle lets its quiz list
		// load.
		tapDrawerRow(home, 0);
		quizUpdateActivity update = next(home, quizUpdateActivity.class);
		idle();
		return update;
	}

	/** Taps Install on a row of the update list; gives the dialog's message. */
	private static String install(quizUpdateActivity update, int row) {
		// Builds a fresh view for the row from the adapter, clicks its install button, and after
		// idle returns the text of the latest dialog.
		row(list(update, R.id.update_listView), row).findViewById(R.id.btn_install_quiz).performClick();
		idle();
		return text(ShadowDialog.getLatestDialog().findViewById(R.id.msg_text));
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String text(View row, int id) {
		return text(row.findViewById(id));
	}

	/**
	 * Reads quizItem ids straight from the adapter, so it works only where the adapter holds
	 * quizItem objects, as both the update list and home's list do here.
	 */
	private static List<Integer> ids(ListView list) {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			ids.add(((quizItem) list.getAdapter().getItem(i)).getId_quiz());
		return ids;
	}

	/** Rows of a query through the app's own dbpro (values decoded), joined by '|'. */
	private static List<String> rows(Context c, String sql) {
		// n is the row count from query_select, and query_list holds one String array per row; it
		// is read after the database has been closed.
		dbpro db = new dbpro(c);
		db.connect_to_db();
		db.set_sql(sql);
		long n = db.query_select();
		db.disconnect_from_db();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < n; i++) rows.add(String.join("|", db.query_list.get(i)));
		return rows;
	}

	/**
	 * Texts on the update list are compared in reshaped form, while home's list shows its
	 * description, time and cost without reshaping.
	 */
	private static String r(String s) {
		return PersianReshape.reshape(s);
	}

	@Test
	public void updateScreenListsSearchesAndInstallsAFreeQuiz() throws Exception {
		ActivityController<homeActivity> home = home();
		login(home);
		quizUpdateActivity update = update(home.get());
		ListView list = list(update, R.id.update_listView);
		// All four of the service's quizzes are listed before anything is installed.
		assertEquals(List.of(1, 2, 3, 4), ids(list));
		View first = row(list, 0);
		assertEquals(r("ریاضی پایه"), text(first, R.id.txt_quiz_name));
		assertEquals(r("چند پرسش ساده از حساب و جبر"), text(first, R.id.txt_description));
		// The time reads as hours:minutes:seconds: 0:5:0 is 0*3600 + 5*60 + 0 = 300, the quiz_time
		// stored below.
		assertEquals(r("0:5:0دقیقه"), text(first, R.id.txt_quiz_time));
		assertEquals(r("0" + update.getString(R.string.toman)), text(first, R.id.txt_quiz_cost));
		assertEquals(r(update.getString(R.string.have)), text(first, R.id.txt_neg));
		assertEquals(r("3سوال"), text(first, R.id.txt_question_num));
		assertEquals(r(update.getString(R.string.havent)), text(row(list, 1), R.id.txt_neg));

		((EditText) update.findViewById(R.id.searchQuiz)).setText("ریاضی");
		update.findViewById(R.id.btn_search).performClick();
		idle();
		assertEquals(List.of(1, 3), ids(list));

		// the list draws another row while the download runs: the tapped quiz is the one installed
		row(list, 0).findViewById(R.id.btn_install_quiz).performClick();
		row(list, 1);
		idle();
		assertEquals(update.getString(R.string.quiz_install_success),
				text(ShadowDialog.getLatestDialog().findViewById(R.id.msg_text)));
		// Exactly one tbl_quiz row: time 300 seconds, cost 0, its icon file name, and the rnd_qst
		// and neg flags.
		assertEquals(List.of("1|ریاضی پایه|چند پرسش ساده از حساب و جبر|300|0|math.png|0|1"),
				rows(update, "select id_quiz,quiz_name,quiz_description,quiz_time,quiz_cost,quiz_icon,rnd_qst,neg from tbl_quiz"));
		// the answer is stored as the id of the n-th option
		assertEquals(List.of("101|1012|1", "102|1023|0", "103|1034|1"),
				rows(update, "select id_question,answer,direction from tbl_questions order by rowid"));
		assertEquals(3, rows(update, "select * from tbl_quiz_questions").size());
		// The first two options of question 101 are 1011 and 1012, so the stored answer 1012 is
		// its second option. Three questions with four options each make 12 options in all.
		assertEquals(List.of("1011|۵۴|101", "1012|۵۶|101"), rows(update, "select * from tbl_options limit 2"));
		assertEquals(12, rows(update, "select * from tbl_options").size());

		// btn_action2 closes the dialog and leaves the screen open; quiz 1, now installed, drops
		// out of the filtered list, leaving quiz 3.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_action2).performClick();
		assertEquals(List.of(3), ids(list));
	}

	@Test
	public void homeListsTheInstalledQuizStartsAndDeletesIt() throws Exception {
		ActivityController<homeActivity> home = home();
		login(home);
		quizUpdateActivity update = update(home.get());
		install(update, 0);
		// btn_action1 closes the update screen, and resuming home reloads its list of installed
		// quizzes.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_action1).performClick();
		assertTrue(update.isFinishing());
		home.pause().resume();

		homeActivity h = home.get();
		ListView list = list(h, R.id.my_listview);
		assertEquals(List.of(1), ids(list));
		View row = row(list, 0);
		assertEquals(r("ریاضی پایه"), text(row, R.id.txt_quiz_name));
		// Home shows the description, time, cost and question count as stored, while the name and
		// the negative flag are reshaped.
		assertEquals("چند پرسش ساده از حساب و جبر", text(row, R.id.txt_description));
		assertEquals("0:5:0", text(row, R.id.txt_quiz_time));
		assertEquals("0", text(row, R.id.txt_quiz_cost));
		assertEquals(r(h.getString(R.string.have)), text(row, R.id.txt_negative));
		assertEquals("3", text(row, R.id.txt_qst_num));

		View actions = row.findViewById(R.id.item_actions);
		// The row's actions stay hidden until the row itself is tapped.
		assertEquals(View.GONE, actions.getVisibility());
		row.findViewById(R.id.list_item).performClick();
		assertEquals(View.VISIBLE, actions.getVisibility());

		row.findViewById(R.id.start_quiz).performClick();
		Intent start = shadowOf(h).getNextStartedActivity();
		assertEquals(questionActivity.class.getName(), start.getComponent().getClassName());
		// The quiz id is passed to questionActivity as the id_quiz extra.
		assertEquals(1, start.getIntExtra("id_quiz", -1));

		// An answer is recorded first, so the delete must clear tbl_answer as well.
		new question(h).send_answer(101, 1, 1012);
		row.findViewById(R.id.delete_quiz).performClick();
		for (String t : new String[] { "tbl_quiz", "tbl_questions", "tbl_quiz_questions", "tbl_options", "tbl_answer" })
			assertEquals(t, 0, rows(h, "select * from " + t).size());
		// The adapter empties at once; after a resume the list holds a single item whose id is 0.
		assertEquals(0, list.getAdapter().getCount());
		home.pause().resume();
		assertEquals(List.of(0), ids(list));
	}
	@Test
	public void installedQuizzesAreLeftOutAndDeletingOneKeepsTheOther() throws Exception {
		ActivityController<homeActivity> home = home();
		login(home);
		homeActivity h = home.get();
		// Installing row 1, which is quiz 2, leaves quizzes 1, 3 and 4 on the next update list.
		install(update(h), 1);
		quizUpdateActivity update = update(h);
		assertEquals(List.of(1, 3, 4), ids(list(update, R.id.update_listView)));
		install(update, 0);
		// last_id_quiz gives 1, the quiz installed second.
		assertEquals(1, new quiz(h).last_id_quiz());
		// answer 1 is the first option
		assertEquals(List.of("201|2012", "202|2021"),
				rows(h, "select id_question,answer from tbl_questions order by rowid").subList(0, 2));
		// One answer is recorded per quiz, so the delete must keep quiz 1's answer and drop quiz
		// 2's.
		new question(h).send_answer(101, 1, 1012);
		new question(h).send_answer(201, 2, 2011);
		home.pause().resume();
		ListView list = list(h, R.id.my_listview);
		assertEquals(List.of(1, 2), ids(list));

		// Deleting row 1, quiz 2, leaves only quiz 1's rows in each table, and every remaining
		// option belongs to a question id starting with 10.
		row(list, 1).findViewById(R.id.delete_quiz).performClick();
		assertEquals(List.of(1), ids(list));
		assertEquals(List.of("1"), rows(h, "select id_quiz from tbl_quiz"));
		assertEquals(List.of("101", "102", "103"), rows(h, "select id_question from tbl_questions order by rowid"));
		assertEquals(List.of("1|101", "1|102", "1|103"), rows(h, "select * from tbl_quiz_questions order by rowid"));
		List<String> options = rows(h, "select id_question from tbl_options");
		assertEquals(12, options.size());
		assertTrue(options.stream().allMatch(q -> q.startsWith("10")));
		assertEquals(List.of("101|1|1012"), rows(h, "select * from tbl_answer"));
	}

	@Test
	public void refusalsInstallNothingAndCloseTheScreen() throws Exception {
		ActivityController<homeActivity> home = home();
		homeActivity h = home.get();
		// Without a login, drawer row 2 opens the update screen, which toasts login_for_update and
		// finishes at once.
		tapDrawerRow(h, 2);
		quizUpdateActivity update = next(h, quizUpdateActivity.class);
		assertEquals(h.getString(R.string.login_for_update), ShadowToast.getTextOfLatestToast());
		assertTrue(update.isFinishing());

		login(home);
		update = update(h);
		// Row 2 is quiz 3, and installing it is refused for lack of credit, so no quiz or question
		// rows are written.
		assertEquals(h.getString(R.string.acount_remain_not_enough), install(update, 2));
		assertEquals(0, rows(h, "select * from tbl_quiz").size());
		assertEquals(0, rows(h, "select * from tbl_questions").size());
		// With the service stopped, installing row 0 shows access_website_failed and writes
		// nothing.
		service.stop();
		assertEquals(h.getString(R.string.access_website_failed), install(update, 0));
		assertEquals(0, rows(h, "select * from tbl_quiz").size());

		startService();
		// With a wrong active code stored, the update screen shows login_auth_failed and finishes
		// as it loads.
		new settings(h).update_active_code("wrong");
		update = update(h);
		assertEquals(h.getString(R.string.login_auth_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(update.isFinishing());
	}
}
