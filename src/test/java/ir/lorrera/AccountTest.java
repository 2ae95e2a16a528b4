/*
 * Drives the account screens the way a user reaches them from home, with the test web service
 * running: registering, logging in, editing the profile and picking an avatar. Each test gets to
 * its screen by tapping in home, and next() builds the activity that the tap started. idle() lets
 * background results posted to the main thread arrive before any assertion runs. Outcomes are
 * checked in three places: the latest toast, the service's copy of the user, and the user row the
 * app keeps through settings.
 */
package ir.lorrera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Register, login, profile edit and avatar upload, each from home as a user reaches them. */
public class AccountTest extends AppTest {
	/**
	 * Set by openHome or startHome, and must be set before drawerRow or the login helpers run.
	 */
	private ActivityController<homeActivity> home;

	private homeActivity openHome() throws Exception {
		startService();
		home = startHome();
		return home.get();
	}

	/**
	 * Taps a row of home's drawer and builds the activity that the tap started. Which screen a row
	 * opens depends on whether a user is logged in.
	 */
	private <T extends Activity> T drawerRow(int row, Class<T> cls) {
		tapDrawerRow(home.get(), row);
		return next(home.get(), cls);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Drains the main looper after the click, so any result posted by background work is shown
	 * before the next assertion.
	 */
	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Checks only the latest toast, matching it against the text of the given string resource.
	 */
	private static void assertToast(Activity a, int id) {
		assertEquals(a.getString(id), ShadowToast.getTextOfLatestToast());
	}

	/** tbl_user's row as the app reads it, or null when no user is stored. */
	private static List<String> storedUser() {
		// As the assertions below read the list: index 0 is the service's user id, 1 the user
		// name, 2 the name, 3 the family, 5 the active code, 6 and 7 the course id and name, 8 and
		// 9 the city id and name, and 10 the email.
		settings st = new settings(RuntimeEnvironment.getApplication());
		return st.get_user_info() ? st.user_info : null;
	}

	/**
	 * The avatar file the app writes under its private imageDir; the tests decode it and check its
	 * width.
	 */
	private static File profilePng() {
		return new File(RuntimeEnvironment.getApplication().getDir("imageDir", 0), "profile.png");
	}

	/**
	 * Before login, drawer row 0 opens the login screen; this submits the seeded student's user
	 * name with the given password.
	 */
	private loginActivity login(String password) {
		return logIn(drawerRow(0, loginActivity.class), password);
	}

	/**
	 * Pausing and resuming home after login makes it show the logged-in state before edit_profile
	 * is tapped, and the final idle lets the profile's background loads finish.
	 */
	private ProfileActivity openProfile() throws Exception {
		openHome();
		login("secret123");
		home.pause().resume();
		home.get().findViewById(R.id.edit_profile).performClick();
		ProfileActivity profile = next(home.get(), ProfileActivity.class);
		idle();
		return profile;
	}

	/**
	 * Grants READ_PHONE_STATE before the register screen starts, opens it from drawer row 1 while
	 * no one is logged in, and idles so its course list has loaded.
	 */
	private registerActivity openRegister() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		openHome();
		registerActivity reg = drawerRow(1, registerActivity.class);
		idle();
		return reg;
	}

	@Test
	public void registerStoresTheNewUserAndCloses() throws Exception {
		registerActivity reg = openRegister();
		AutoCompleteTextView course = (AutoCompleteTextView) reg.findViewById(R.id.txt_course);
		// The service supplies three courses, and index 1 is the course typed in below.
		assertEquals(3, course.getAdapter().getCount());
		assertEquals("زبان انگلیسی", course.getAdapter().getItem(1));
		type(reg, R.id.txt_name, "مریم");
		type(reg, R.id.txt_family, "احمدی");
		type(reg, R.id.txt_user_name, "student");
		type(reg, R.id.txt_password, "pass1234");
		type(reg, R.id.txt_tel, "09121111111");
		type(reg, R.id.txt_course, "زبان انگلیسی");
		// With the service stopped the post fails: the access-failed toast shows, nothing is
		// stored and the screen stays open.
		service.stop();
		tap(reg, R.id.btn_register);
		assertToast(reg, R.string.access_website_failed);
		assertNull(storedUser());
		assertFalse(reg.isFinishing());

		// Once restarted, the service refuses "student" as an existing user name, and still
		// nothing is stored locally.
		startService();
		tap(reg, R.id.btn_register);
		assertToast(reg, R.string.error_exist_user_name);
		assertNull(storedUser());

		// A new user name succeeds: the screen finishes, and the local row carries the id and
		// active code that the service assigned.
		type(reg, R.id.txt_user_name, "maryam");
		tap(reg, R.id.btn_register);
		assertTrue(reg.isFinishing());
		List<String> user = storedUser();
		assertEquals(service.user("maryam").get("id"), user.get(0));
		assertEquals(Arrays.asList("maryam", "مریم", "احمدی", "1"), user.subList(1, 5));
		assertEquals(service.user("maryam").get("active_code"), user.get(5));
		// The typed course name is stored with course id 2 at index 6 and its name at index 7.
		assertEquals(Arrays.asList("2", "زبان انگلیسی"), user.subList(6, 8));
	}

	@Test
	public void registerChecksNameFamilyTelCourseInThatOrderAndSendsNothing() throws Exception {
		registerActivity reg = openRegister();
		type(reg, R.id.txt_user_name, "newuser");
		type(reg, R.id.txt_password, "pass1234");
		// Each step blanks one field with a single space and expects that field's own error, then
		// fills it with "x" so that the next check is reached. The rows are in the order the
		// screen checks the fields, and a lone space counts as empty.
		int[][] steps = { { R.id.txt_name, R.string.error_fill_name }, { R.id.txt_family, R.string.error_fill_family },
				{ R.id.txt_tel, R.string.error_validtion_tel }, { R.id.txt_course, R.string.error_course_name } };
		for (int[] step : steps) {
			type(reg, step[0], " ");
			tap(reg, R.id.btn_register);
			assertToast(reg, step[1]);
			type(reg, step[0], "x");
		}
		// Failed validation never reaches the service: the service has no "newuser" and nothing is
		// stored locally.
		assertNull(service.user("newuser"));
		assertNull(storedUser());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void registerOpensWithAnEmptyCourseList() throws Exception {
		// A bare server on the app's port answers every request with an empty 200 body, so the
		// course list comes back empty; startService is not called in this test.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		empty.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
		empty.start();
		try {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			home = startHome();
			registerActivity reg = drawerRow(1, registerActivity.class);
			idle();
			assertEquals(0, ((AutoCompleteTextView) reg.findViewById(R.id.txt_course)).getAdapter().getCount());
			// The progress holder is hidden even though no courses arrived, and the screen stays
			// open.
			assertEquals(View.GONE, reg.findViewById(R.id.progress_holder).getVisibility());
			assertFalse(reg.isFinishing());
		} finally {
			empty.stop(0);
		}
	}

	@Test
	public void loginStoresTheUserAndHomeDropsLoginAndRegister() throws Exception {
		openHome();
		// A wrong password shows login_fail, keeps the screen open and stores nothing.
		loginActivity wrong = login("wrong");
		assertToast(wrong, R.string.login_fail);
		assertFalse(wrong.isFinishing());
		assertNull(storedUser());

		loginActivity login = login("secret123");
		assertTrue(login.isFinishing());
		assertEquals(Arrays.asList("1", "student", "علی", "رضایی", "1", "k7Q2mX9p", "1", "ریاضی", "1", "تهران",
				"student@example.com"), storedUser());
		// A successful login also saves the avatar to profile.png, which decodes 96 pixels wide.
		assertEquals(96, BitmapFactory.decodeFile(profilePng().getPath()).getWidth());

		// After a resume, home shows four drawer rows and the stored name and family joined by a
		// space.
		home.pause().resume();
		assertEquals(4, ((ListView) home.get().findViewById(R.id.drawer_list)).getAdapter().getCount());
		assertEquals("علی رضایی", ((TextView) home.get().findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void profileEditIsSavedOnServiceAndLocallyAndAWrongCodeAsksForLogin() throws Exception {
		ProfileActivity p = openProfile();
		assertEquals("1", ((TextView) p.findViewById(R.id.id_user)).getText().toString());
		assertEquals("رضایی", ((TextView) p.findViewById(R.id.family)).getText().toString());
		assertEquals("تهران", ((TextView) p.findViewById(R.id.city)).getText().toString());
		// The course and city pickers hold 3 and 4 entries, loaded from the service.
		assertEquals(3, ((AutoCompleteTextView) p.findViewById(R.id.course)).getAdapter().getCount());
		assertEquals(4, ((AutoCompleteTextView) p.findViewById(R.id.city)).getAdapter().getCount());
		// An empty family fails on the device with error_fill_family, and the service's copy is
		// left unchanged.
		type(p, R.id.family, "");
		tap(p, R.id.btn_update_profile);
		assertToast(p, R.string.error_fill_family);
		assertEquals("رضایی", service.user("student").get("family"));

		// A valid edit updates the service, which maps the typed course and city names to id 3
		// each, and it rewrites indices 3 to 9 of the local row.
		type(p, R.id.family, "کریمی");
		type(p, R.id.course, "ادبیات فارسی");
		type(p, R.id.city, "شیراز");
		tap(p, R.id.btn_update_profile);
		assertEquals("کریمی", service.user("student").get("family"));
		assertEquals("3", service.user("student").get("id_crs"));
		assertEquals("3", service.user("student").get("id_city"));
		assertEquals(Arrays.asList("کریمی", "1", "k7Q2mX9p", "3", "ادبیات فارسی", "3", "شیراز"),
				storedUser().subList(3, 10));

		// With a stale active code stored, the update is refused: the profile screen finishes and
		// starts the login screen.
		new settings(p).update_active_code("stale");
		tap(p, R.id.btn_update_profile);
		assertTrue(p.isFinishing());
		assertEquals(loginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aProfileOpenedOfflineSendsItsFormOnceOnline() throws Exception {
		openHome();
		login("secret123");
		home.pause().resume();
		ConnectivityManager cm = (ConnectivityManager) home.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Clearing the active network before edit_profile is tapped makes the profile screen start
		// offline, and it shows network_not_active.
		shadowOf(cm).setActiveNetworkInfo(null);
		home.get().findViewById(R.id.edit_profile).performClick();
		ProfileActivity p = next(home.get(), ProfileActivity.class);
		assertToast(p, R.string.network_not_active);

		// the course and city lists never loaded, so the service is sent no known course
		shadowOf(cm).setActiveNetworkInfo(online);
		type(p, R.id.family, "کریمی");
		tap(p, R.id.btn_update_profile);
		assertEquals("درس انتخاب‌شده شناخته نشد.", ShadowToast.getTextOfLatestToast());
		// The service still holds the seeded family, so nothing was sent.
		assertEquals("رضایی", service.user("student").get("family"));
	}

	@Test
	public void avatarFromGalleryIsShownUploadedAndStored() throws Exception {
		ProfileActivity p = openProfile();
		File picture = new File(p.getCacheDir(), "DCIM-0001.png");
		// Writes a 30 by 20 PNG into the cache and registers Gallery under the "gallery"
		// authority, so that the picked content URI resolves to this file's path.
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
		Gallery.path = picture.getPath();
		Robolectric.setupContentProvider(Gallery.class, "gallery");

		p.findViewById(R.id.avatar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
		idle();
		// The service holds exactly the file's bytes for user 1, and profile.png is now the picked
		// picture, 30 pixels wide.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), service.avatar("1"));
		assertEquals(30, BitmapFactory.decodeFile(profilePng().getPath()).getWidth());
	}

	/** The gallery app's part: its content provider answers the picked picture's file path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so the test can set it before the provider is created. query ignores all of its
		 * arguments and returns one row holding this path under MediaStore's DATA column.
		 */
		static String path;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
