/*
 * Runs quiz taking end to end against the local service started by startService. loginAndInstall
 * logs in, downloads the quiz list and one quiz's questions, and installs them. open shows
 * questionActivity, and the answer helper swipes to a page and clicks the option view whose tag is
 * the option id. Robolectric's looper clock drives the countdown. Finishing, by touch or by
 * timeout, starts resultActivity. result and tab then build it, along with its review and result
 * tabs, so the grading, the review marks and the submission recorded by the service can be
 * checked. Stored answers are read back as a serial string of question and option ids.
 */
package ir.lorrera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Instrumenting the app's package makes its System.currentTimeMillis follow Robolectric's clock. */
@Config(instrumentedPackages = "ir.lorrera")
public class QuizTakingTest extends AppTest {

	/** Logs in as the seeded student and installs quiz id the way quizUpdateActivity does. */
	private Context loginAndInstall(int id) throws Exception {
		// The service has to be running before login, because logIn and both downloads below talk
		// to it.
		startService();
		installApp();
		// A finishing login activity is taken as a successful login.
		loginActivity login = logIn(Robolectric.buildActivity(loginActivity.class).setup().get(), "secret123");
		assertTrue(login.isFinishing());
		String base = login.getString(R.string.xml_web_address) + "/android_update.php?mode=";
		String user = "&id_user=1&activate_code=k7Q2mX9p";
		quiz lister = new quiz(login);
		// The list is indexed by id - 1, so it relies on the service returning quizzes in id order
		// starting at 1; the next assertion checks that.
		lister.setXmlContent(new httpClass().DownloadText(base + "new_quizes" + user + "&quiz_type=0&quiz_num=10&id_crs=1"));
		assertTrue(lister.quiz_parse());
		quizItem it = lister.getListData().get(id - 1);
		assertEquals(id, it.getId_quiz());
		// Each field the list item carries is copied into the quiz that gets installed, in the
		// constructor's argument order.
		quiz qz = new quiz(login, id, it.getQuiz_name(), it.getQuiz_description(), it.getQuiz_time(),
				it.getQuiz_cost(), it.getQuiz_icon(), it.getRnd_qst(), it.getRnd_op(), it.getNegative());
		qz.setXmlContent(new httpClass().DownloadText(base + "get_questions&id_quiz=" + id + user));
		assertTrue(qz.quizParserInstall());
		assertEquals(1, qz.install_quiz(login, id, qz.getListDataInstall()));
		// Returns the application context, so later database reads do not depend on the login
		// activity, which has finished.
		return login.getApplicationContext();
	}

	/** Stores option 1013 (the third of question 101) as text escaped twice, to show as a literal "<b>". */
	private static void escapeThirdOptionTwice(Context ctx) {
		// Both the new text and the id in the where-clause go through code_str, since a row
		// matches only when the id is encoded the way it was stored.
		dbpro db = new dbpro(ctx);
		ContentValues v = new ContentValues();
		v.put("option", db.code_str("&amp;lt;b&amp;gt;"));
		db.connect_to_db().update("tbl_options", v, "id_option=?", new String[] { db.code_str("1013") });
		db.disconnect_from_db();
	}

	private static questionActivity open(int idQuiz) {
		Intent intent = new Intent().putExtra("id_quiz", idQuiz);
		// setup runs the activity through create, start and resume, and idle lets posted work
		// finish so the pager's pages exist.
		questionActivity q = Robolectric.buildActivity(questionActivity.class, intent).setup().get();
		idle();
		return q;
	}

	/** The page (a child of the pager) that shows the question at position. */
	private static View page(Activity act, int position) {
		ViewPager vp = (ViewPager) act.findViewById(R.id.reviewpager);
		// The tag sits on a view inside the page. Climbing parents until the pager's direct child
		// returns the whole page, so sibling views like the options can be found in it.
		View v = vp.findViewWithTag("id_question" + position);
		while (v.getParent() != vp) v = (View) v.getParent();
		return v;
	}

	private static int questionOf(View page) {
		// Each page's txt_about holds its question id as text.
		return Integer.parseInt(((TextView) page.findViewById(R.id.txt_about)).getText().toString());
	}

	/** Swipes to position and checks the option with the given id (0: no answer). */
	private static void answer(questionActivity q, int position, int idOption) {
		((ViewPager) q.findViewById(R.id.reviewpager)).setCurrentItem(position);
		View page = page(q, position);
		// Each option view is tagged with its option id, and the no-answer view with "0". Only the
		// view whose tag matches is clicked, so an id that is not on the page clicks nothing.
		for (int ch : new int[] {R.id.ch1, R.id.ch2, R.id.ch3, R.id.ch4, R.id.ch_no}) {
			if (page.findViewById(ch).getTag().equals(Integer.toString(idOption))) page.findViewById(ch).performClick();
		}
	}

	private static void touchDown(View v) {
		// Only ACTION_DOWN is sent, because the finish and zoom buttons tested here react to the
		// touch going down.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static String timer(questionActivity q) {
		return ((TextView) q.findViewById(R.id.timer)).getText().toString();
	}

	private static String answers(Context ctx, int idQuiz) {
		quiz qz = new quiz(ctx);
		// fetch_user_answers_serial fills str_serial with the stored answers for the quiz.
		qz.fetch_user_answers_serial(idQuiz);
		return qz.str_serial;
	}

	/**
	 * Robolectric's TabActivity hands out a bare TabHost of its own; it gets the tab widget and
	 * content a device's TabActivity finds in the layout, then the activity is built.
	 */
	private static resultActivity result(Intent intent) {
		ActivityController<resultActivity> c = Robolectric.buildActivity(resultActivity.class, intent);
		TabHost host = c.get().getTabHost();
		TabWidget tabs = new TabWidget(c.get());
		tabs.setId(android.R.id.tabs);
		host.addView(tabs);
		FrameLayout content = new FrameLayout(c.get());
		content.setId(android.R.id.tabcontent);
		host.addView(content);
		host.setup();
		// The activity is built only after the host has its tab widget and content, because its
		// tabs are added to this host.
		return c.setup().get();
	}

	private static Activity tab(resultActivity result, String tag) {
		// The tab's content is an intent, which the test turns into an activity itself: tab1
		// becomes the review and any other tag the result.
		TabHost.TabSpec spec = shadowOf(result.getTabHost()).getSpecByTag(tag);
		Intent intent = shadowOf(spec).getContentAsIntent();
		Activity tab = tag.equals("tab1")
				? Robolectric.buildActivity(finish_quiz_tab_review.class, intent).setup().get()
				: Robolectric.buildActivity(finish_quiz_tab_result.class, intent).setup().get();
		idle();
		return tab;
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The result tab's percent and mark, its message naming the quiz, and its pass or fail background. */
	private static void assertGrade(Activity res, String percent, String mark, int message, String quiz, int oval) {
		assertEquals(percent, text(res, R.id.quiz_result_percent));
		assertEquals(mark, text(res, R.id.quiz_reult));
		// The expected message is formatted from the reshaped quiz name and the mark, the same way
		// the result tab formats it.
		assertEquals(res.getString(message, PersianReshape.reshape(quiz), mark), text(res, R.id.result_message));
		// The oval's background resource tells a pass from a fail.
		assertEquals(oval, shadowOf(res.findViewById(R.id.quiz_reult2).getBackground()).getCreatedFromResId());
	}

	@Test
	public void takingAQuizShowsItsPagesStoresAnswersAndFinishes() throws Exception {
		// Quiz 1 from the service has questions 101 to 103, with option ids formed as the question
		// id followed by 1 to 4. It also uses negative marking.
		Context ctx = loginAndInstall(1);
		// The text is rewritten before the screen opens, so the page reads the changed option.
		escapeThirdOptionTwice(ctx);
		questionActivity q = open(1);

		// one page per question, laid out in the question's direction, options in stored order
		assertEquals(3, ((ViewPager) q.findViewById(R.id.reviewpager)).getAdapter().getCount());
		// The first question is laid out right to left and the second left to right.
		View first = page(q, 0), second = page(q, 1);
		assertEquals(101, questionOf(first));
		assertTrue(shadowOf((WebView) first.findViewById(R.id.title)).getLastLoadData().data.contains("dir=rtl"));
		assertEquals(102, questionOf(second));
		assertTrue(shadowOf((WebView) second.findViewById(R.id.title)).getLastLoadData().data.contains("dir=ltr"));
		assertEquals("1011", first.findViewById(R.id.ch1).getTag());
		assertEquals("1014", first.findViewById(R.id.ch4).getTag());
		assertTrue(shadowOf((WebView) first.findViewById(R.id.vb3)).getLastLoadData().data.contains(">&lt;b&gt;<"));

		// the guide shows until it is tapped once
		View guide = q.findViewById(R.id.img_guide);
		// A single tap hides the guide and stores "1" in settings_info at index 2. That stored
		// value keeps the guide hidden on a reopened quiz.
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		settings st = new settings(ctx);
		st.get_settings();
		assertEquals("1", st.settings_info.get(2));

		// checking an option stores it, "no answer" clears it
		answer(q, 0, 1012);
		// Only answered questions appear, so the serial holds just the pair for 101.
		assertEquals("101\u20221012", answers(ctx, 1));
		answer(q, 0, 0);
		// After "no answer" clears the choice, the serial is left with null fields instead of
		// pairs.
		assertEquals("null\u2022null\u2022null", answers(ctx, 1));
		// Answers are set again so the finish below has one right and one wrong answer to report.
		answer(q, 0, 1012);
		answer(q, 1, 1021);

		// zoom opens the question in a dialog
		touchDown(page(q, 1).findViewById(R.id.btn_zoom));
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// the timer counts down from the quiz time (a first few ms went by while the screen was laid out)
		assertEquals("0:4:59", timer(q));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		// 65 seconds later, 4:59 has become 3:54.
		assertEquals("0:3:54", timer(q));

		touchDown(q.findViewById(R.id.finish_quiz));
		assertTrue(q.isFinishing());
		Intent toResult = shadowOf(q).getNextStartedActivity();
		assertEquals(resultActivity.class.getName(), toResult.getComponent().getClassName());
		assertEquals(1, toResult.getIntExtra("id_quiz_finish", 0));
		// Sixty-five idled seconds plus the layout's few milliseconds give 66, so a begun second
		// counts in pass_time.
		assertEquals(66, toResult.getLongExtra("pass_time", 0));
		assertEquals("101\u20221012\u25a1102\u20221021", toResult.getStringExtra("str_answers"));
		// Finishing clears the stored start, so get_start_quiz returns 0.
		assertEquals(0, new quiz(ctx).get_start_quiz(1));
	}

	@Test
	public void aReopenedRunningQuizKeepsItsStart() throws Exception {
		Context ctx = loginAndInstall(1);
		// The first screen stores the quiz start, and the guide tap is stored too, before the
		// screen is destroyed without finishing the quiz.
		ActivityController<questionActivity> left =
				Robolectric.buildActivity(questionActivity.class, new Intent().putExtra("id_quiz", 1)).setup();
		left.get().findViewById(R.id.img_guide).performClick();
		left.pause().stop().destroy();
		long start = new quiz(ctx).get_start_quiz(1);
		assertTrue(start > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));

		questionActivity again = open(1);
		assertEquals(start, new quiz(ctx).get_start_quiz(1));
		// Reopening after 100 seconds keeps the old start: 300 - 100 seconds, less the first
		// milliseconds, shows 3:19.
		assertEquals("0:3:19", timer(again));
		assertEquals(View.GONE, again.findViewById(R.id.img_guide).getVisibility());

		// when the time runs out, the open screen alone finishes the quiz: one result screen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
		// 201 more seconds take the quiz past its time, and exactly one result activity is
		// started.
		assertEquals(resultActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void runningOutOfTimeFinishesTheQuizAndAPassIsShown() throws Exception {
		// Quiz 2 has questions 201 and 202, whose right options are 2012 and 2021.
		Context ctx = loginAndInstall(2);
		questionActivity q = open(2);
		for (int position = 0; position < 2; position++) {
			View page = page(q, position);
			// The right option is picked by each page's question id, not by its position.
			int right = questionOf(page) == 201 ? 2012 : 2021;
			answer(q, position, right);
		}

		// 241 seconds run the quiz out of time, and pass_time reports 240, not 241.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(241));
		assertTrue(q.isFinishing());
		Intent toResult = shadowOf(q).getNextStartedActivity();
		assertEquals(2, toResult.getIntExtra("id_quiz_finish", 0));
		assertEquals(240, toResult.getLongExtra("pass_time", 0));

		resultActivity result = result(toResult);
		// The result screen opens on its second tab, the grade.
		assertEquals(1, result.getTabHost().getCurrentTab());
		Activity res = tab(result, "tab2");
		// With all answers right, the result is 100% and the mark is on a 20-point scale: 100 × 20
		// / 100 = 20.00.
		assertGrade(res, "100.00%", "20.00", R.string.result_message_pass, "واژگان انگلیسی", R.layout.design_oval_2);
	}

	@Test
	public void theResultGradesWithNegativeMarkingAndIsSent() throws Exception {
		loginAndInstall(1);
		questionActivity q = open(1);
		answer(q, 0, 1012); // right
		answer(q, 1, 1021); // wrong, question 103 left blank
		// Thirty idled seconds plus the layout milliseconds are reported as pass_time 31 below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		touchDown(q.findViewById(R.id.finish_quiz));

		resultActivity result = result(shadowOf(q).getNextStartedActivity());
		Activity res = tab(result, "tab2");
		// (1 right - 1 wrong / 3) of 3 questions
		assertGrade(res, "22.22%", "4.44", R.string.result_message_fail, "ریاضی پایه", R.layout.design_oval);
		assertEquals("1", text(res, R.id.num_true));
		assertEquals("1", text(res, R.id.num_false));
		assertEquals("1", text(res, R.id.num_no));
		assertEquals("3", text(res, R.id.num_total));

		// Finishing posts the result to the service exactly once, carrying the user, quiz,
		// percent, time and answer serial.
		assertEquals(1, service.results().size());
		Map<String, String> sent = service.results().get(0);
		assertEquals("1", sent.get("id_user"));
		assertEquals("1", sent.get("id_quiz"));
		assertEquals(22.22f, Float.parseFloat(sent.get("result")), 0.01f);
		assertEquals("31", sent.get("pass_time"));
		assertEquals("101\u20221012\u25a1102\u20221021", sent.get("str_answers_serial"));
	}

	@Test
	public void theReviewMarksTheChoiceAndTheCorrectOption() throws Exception {
		loginAndInstall(1);
		questionActivity q = open(1);
		// Question 102 gets a wrong answer, while 101 and 103 stay unanswered.
		answer(q, 1, 1021); // wrong; 101 and 103 left blank
		touchDown(q.findViewById(R.id.finish_quiz));
		resultActivity result = result(shadowOf(q).getNextStartedActivity());

		Activity review = tab(result, "tab1");
		View second = page(review, 1);
		assertEquals(102, questionOf(second));
		// In the review, the wrong choice is marked radio_false and the correct option, the third,
		// radio_on.
		assertEquals(R.drawable.radio_false, shadowOf(second.findViewById(R.id.ch1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.radio_on, shadowOf(second.findViewById(R.id.ch3).getBackground()).getCreatedFromResId());
		View first = page(review, 0);
		// On an unanswered page, the no-answer view is marked false and the correct option on.
		// Options that were neither chosen nor correct get no background.
		assertEquals(R.drawable.radio_false, shadowOf(first.findViewById(R.id.ch_no).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.radio_on, shadowOf(first.findViewById(R.id.ch2).getBackground()).getCreatedFromResId());
		assertNull(first.findViewById(R.id.ch1).getBackground());
	}
}
