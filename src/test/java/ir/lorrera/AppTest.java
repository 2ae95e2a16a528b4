package ir.lorrera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import webservice.QuizWebService;

/**
 * What the screen tests share: the app's own first start, the stand-in web service on the port the
 * app's strings name, and background tasks run in line so their results can be awaited.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected QuizWebService service;

	@Before
	public void runTasksInLine() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopService() {
		if (service != null) service.stop();
	}

	protected void startService() throws IOException {
		service = QuizWebService.start(8765);
	}

	/** The first start on a device: MainActivity installs the bundled database. */
	protected static MainActivity installApp() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** From the first start to home, as a user taps on MainActivity's screen. */
	protected static ActivityController<homeActivity> startHome() {
		MainActivity main = installApp();
		main.findViewById(R.id.tbl_about).performClick();
		return Robolectric.buildActivity(homeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** Taps a row of home's drawer. */
	protected static void tapDrawerRow(homeActivity home, int row) {
		((ListView) home.findViewById(R.id.drawer_list)).performItemClick(null, row, row);
	}

	/** Logs in on the login screen as the service's seeded student with the given password. */
	protected static loginActivity logIn(loginActivity login, String password) {
		((TextView) login.findViewById(R.id.et_un)).setText("student");
		((TextView) login.findViewById(R.id.et_pw)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		idle();
		return login;
	}

	/** Runs what background tasks posted back to the main thread. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the activity that from started last, checking it is of the given class. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
