/*
 * Checks the quiz model's grading, option order, time arithmetic and XML parsing, without any
 * screen. Before each test, installApp runs and the application context is kept. Synthetic quizzes
 * go in through installQuiz, which builds question XML and sends it through quizParserInstall and
 * install_quiz. The answer helper stores choices with question.send_answer. Question and option
 * ids are computed from the quiz id, so each test can name a right or wrong option without reading
 * the database. Instrumenting the package lets idleFor move the clock the quiz timing reads.
 */
package ir.lorrera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Instrumenting the app's package makes its System.currentTimeMillis follow Robolectric's clock. */
@Config(instrumentedPackages = "ir.lorrera")
public class QuizRulesTest extends AppTest {
	private Context ctx;

	@Before
	public void install() {
		installApp();
		// The tests drive model classes directly, so the application context is enough for every
		// quiz, question and options object they build.
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Installs quiz id with n questions (ids id*10+k, options id*100+k*4+1..4, answer the
	 * second option) the way quizUpdateActivity installs a downloaded quiz.
	 */
	private void installQuiz(int id, int n, int negative, int randomOption) {
		// Each question element has a title carrying id_question and four optionN elements
		// carrying id_optionN, followed by level, type, direction and answer. For quiz 2 question
		// 1, that gives question id 21 with options 205 to 208, and 206 is the right answer.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><lorrera_xml>");
		for (int k = 0; k < n; k++) {
			xml.append("<question><question_title id_question=\"").append(id * 10 + k).append("\">q</question_title>");
			for (int o = 0; o < 4; o++) {
				xml.append("<option").append(o).append(" id_option").append(o).append("=\"")
						.append(option(id, k, o + 1)).append("\">o").append(o).append("</option").append(o).append('>');
			}
			xml.append("<level>1</level><type>1</type><direction>0</direction><answer>2</answer></question>");
		}
		// The arguments after the name follow the order loginAndInstall uses: description, time,
		// cost, icon, random questions, random options and negative. That gives a time of 300
		// seconds, and only the option shuffle and negative marking vary between calls.
		quiz qz = new quiz(ctx, id, "quiz", "d", "300", "0", "0", "0", Integer.toString(randomOption), negative);
		qz.setXmlContent(xml.append("</lorrera_xml>").toString());
		// Asserting both the parse and install_quiz's return of 1 makes a broken fixture fail
		// here, before any grading assertion can mislead.
		assertTrue(qz.quizParserInstall());
		assertEquals(1, qz.install_quiz(ctx, id, qz.getListDataInstall()));
	}

	/**
	 * n is 1-based. For quiz 1, question 2, option 1, the id is 100 + 8 + 1 = 109, and the four
	 * options of one question never overlap the next question's.
	 */
	private static int option(int id, int k, int n) {
		return id * 100 + k * 4 + n;
	}

	/** Answers question k of quiz id: 2 is right, 1 wrong, 0 leaves it blank. */
	private void answer(int id, int k, int n) {
		// A choice of 0 sends nothing, which leaves the question unanswered; a nonzero return from
		// send_answer is taken as a stored answer.
		if (n != 0) assertNotEquals(0, new question(ctx).send_answer(id * 10 + k, id, option(id, k, n)));
	}

	@Test
	public void gradingCountsRightWrongAndBlankAndTakesAThirdPerWrongWithNegativeMarking() {
		// Quizzes 1 and 2 differ only in negative marking, quiz 3 uses negative marking on three
		// questions, and quiz 4 is never answered.
		installQuiz(1, 4, 0, 0);
		installQuiz(2, 4, 1, 0);
		installQuiz(3, 3, 1, 0);
		installQuiz(4, 2, 0, 0);
		// In quizzes 1 and 2, questions 0 and 1 are right, question 2 is wrong and question 3
		// stays blank.
		for (int id = 1; id <= 2; id++) {
			answer(id, 0, 2);
			answer(id, 1, 2);
			answer(id, 2, 1);
		}
		answer(3, 0, 1);
		answer(3, 1, 1);
		answer(3, 2, 1);

		quiz plain = new quiz(ctx);
		// Without negative marking, a wrong answer costs nothing: 2 right of 4 gives 0.5.
		// quiz_correction also fills the count fields checked next.
		assertEquals(0.5f, plain.quiz_correction(1), 1e-6f);
		assertEquals(2, (int) plain.num_true);
		assertEquals(1, (int) plain.num_false);
		assertEquals(1, (int) plain.num_no);
		assertEquals(4, (int) plain.total);
		// the same answers with negative marking: (2 - 1/3) / 4
		assertEquals((2 - 1f / 3) / 4, new quiz(ctx).quiz_correction(2), 1e-6f);
		// all wrong with negative marking falls below zero
		assertEquals(-1f / 3, new quiz(ctx).quiz_correction(3), 1e-6f);
		// nothing answered
		quiz blank = new quiz(ctx);
		// Zero tolerance: an unanswered quiz scores exactly 0, and its questions still count in
		// num_no and total.
		assertEquals(0f, blank.quiz_correction(4), 0f);
		assertEquals(2, (int) blank.num_no);
		assertEquals(2, (int) blank.total);
		assertEquals(0, (int) blank.num_true);
	}

	@Test
	public void randomOptionsAreShuffledOnlyWhenTheQuizSaysSo() {
		// Quiz 1 keeps options in stored order, while quiz 2 asks for random options.
		installQuiz(1, 1, 0, 0);
		installQuiz(2, 1, 0, 1);
		quiz qz = new quiz(ctx);
		assertFalse(qz.is_random_option(1));
		assertTrue(qz.is_random_option(2));
		Set<List<Integer>> fixed = new HashSet<>(), shuffled = new HashSet<>();
		for (int i = 0; i < 30; i++) {
			// Question 10 belongs to quiz 1 and question 20 to quiz 2. After 30 draws of each, the
			// fixed quiz must give a single order.
			fixed.add(ids(new options(ctx).get_options(10, false)));
			shuffled.add(ids(new options(ctx).get_options(20, true)));
		}
		assertEquals(Set.of(List.of(101, 102, 103, 104)), fixed);
		// With 24 possible orders, 30 shuffles that all come out the same would point to no
		// shuffling at all.
		assertTrue(shuffled.size() > 1);
		// Shuffling may reorder options but must keep exactly the four options of question 20, ids
		// 201 to 204.
		for (List<Integer> order : shuffled) assertEquals(Set.of(201, 202, 203, 204), new HashSet<>(order));
	}

	/**
	 * Keeps option ids in list order, so comparing lists also compares order.
	 */
	private static List<Integer> ids(List<options> list) {
		List<Integer> ids = new ArrayList<>();
		for (options o : list) ids.add(o.getId_option());
		return ids;
	}

	@Test
	public void timeStringsAndTheTimeLeftOfAStartedQuiz() {
		quiz qz = new quiz(ctx);
		// Fields are hours, minutes and seconds with no zero padding. For example, 3725 seconds is
		// 1 h, 2 min and 5 s, which gives "1:2:5".
		assertEquals("0:0:0", qz.convert_seconds_to_time_string(0));
		assertEquals("0:0:59", qz.convert_seconds_to_time_string(59));
		assertEquals("1:2:5", qz.convert_seconds_to_time_string(3725));
		assertEquals("10:0:0", qz.convert_seconds_to_time_string(36000));
		assertEquals(3725, qz.convert_time_string_to_seconds("1:2:5"));
		// the timer shows reshaped text, which is parsed back
		assertEquals(299, qz.convert_time_string_to_seconds(PersianReshape.reshape("0:4:59")));

		installQuiz(1, 1, 0, 0);
		// Before a start is stored, the time left is the full 300 seconds set by installQuiz.
		assertEquals(300, qz.get_quiz_time(1));
		qz.set_start_quiz(1);
		// After 90.5 seconds the time left is 210, not 209, so the half second does not count
		// against the quiz.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(90500));
		assertEquals(210, qz.get_quiz_time(1));
		// a second start keeps the first
		assertEquals(0, qz.set_start_quiz(1));
		assertEquals(210, qz.get_quiz_time(1));
		assertEquals(300, qz.get_quiz_time_main(1));
		// past the end the time left is negative
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
		// 390.5 seconds have now passed, so 300 - 390 = -90; the time left is not clamped at zero.
		assertEquals(-90, qz.get_quiz_time(1));
		qz.clear_start_quiz(1);
		// Clearing the start brings the quiz back to its full time.
		assertEquals(300, qz.get_quiz_time(1));
	}

	@Test
	public void parsersRejectMalformedXml() {
		quiz qz = new quiz(ctx);
		// A well-formed quiz list parses, and its first item carries id 7.
		qz.setXmlContent("<?xml version=\"1.0\"?><lorrera_xml><quiz><id_quiz>7</id_quiz><name>n</name>"
				+ "<negative>0</negative></quiz></lorrera_xml>");
		assertTrue(qz.quiz_parse());
		List<quizItem> before = qz.getListData();
		assertEquals(7, before.get(0).getId_quiz());
		// The quiz element is never closed. The parse fails and getListData still returns the very
		// list from the earlier parse.
		qz.setXmlContent("<?xml version=\"1.0\"?><lorrera_xml><quiz><id_quiz>8</id_quiz></lorrera_xml>");
		assertFalse(qz.quiz_parse());
		assertSame(before, qz.getListData());

		// Question XML cut off mid-title must make quizParserInstall fail.
		qz.setXmlContent("<?xml version=\"1.0\"?><lorrera_xml><question><question_title id_question=\"1\">q");
		assertFalse(qz.quizParserInstall());
		// a refusal of the service is no XML
		qz.setXmlContent("0\u1D25refused");
		assertFalse(qz.quizParserInstall());
	}
}
