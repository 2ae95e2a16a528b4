/*
 * Tests the home screen's drawer, slider and ad view, the settings screen and how its stored
 * values change the addresses other screens use, the about screen, and the server messages shown
 * at start. Most tests open home through startHome and reach screens through tapDrawerRow and
 * next; tests that need the service call startService first. frames draws the window repeatedly so
 * the drawer's animation can finish. storeUser puts a user in the settings store the way a login
 * would, so screens that need a logged-in user open without one.
 */
package ir.lorrera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsDrawerMessagesTest extends AppTest {

	private static homeActivity home() {
		return startHome().get();
	}

	/** The host's part: a second of frames drawn, so the drawer's slide runs to its end. */
	private static void frames(android.app.Activity act) {
		// Sixty frames of 16 ms make about one second. The drawer only slides as the decor view
		// draws, so the clock and drawing advance together.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			act.getWindow().getDecorView().draw(canvas);
		}
	}

	private static <T extends android.app.Activity> T open(Class<T> cls) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("title", "t");
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Stores the seeded user as loginActivity does after a successful login. */
	private static void storeUser(Context c) {
		new settings(c).insert_user_info("1", "student", "علی", "رضایی", "1", "k7Q2mX9p", "1", "ریاضی", "1", "تهران", "");
	}

	@Test
	public void settingsAreShownStoredAndUsed() throws Exception {
		startService();
		homeActivity home = home();
		// Drawer row 3 is settings. Its defaults are 10 quizzes of 30, all courses and the local
		// network off, and login then uses xml_web_address.
		tapDrawerRow(home, 3);
		settingActivity set = next(home, settingActivity.class);
		assertEquals("تنظیمات", set.getSupportActionBar().getTitle());
		SeekBar bar = (SeekBar) set.findViewById(R.id.seekBarQuizNum);
		assertEquals(10, bar.getProgress());
		assertEquals(30, bar.getMax());
		assertEquals("10/30", ((TextView) set.findViewById(R.id.quizNumber)).getText().toString());
		assertTrue(((RadioButton) set.findViewById(R.id.all_course)).isChecked());
		ToggleButton local = (ToggleButton) set.findViewById(R.id.localNet);
		assertFalse(local.isChecked());
		assertEquals(home.getString(R.string.xml_web_address), open(loginActivity.class).web_address);

		bar.setProgress(1);
		// setProgress does not end a drag, so the listener's stop-tracking callback is called as a
		// user's release would call it.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		set.findViewById(R.id.my_course).performClick();
		local.performClick();
		set.findViewById(R.id.btn_apply).performClick();
		// Apply stores the values and confirms with a toast.
		assertEquals(set.getString(R.string.apply_success), ShadowToast.getTextOfLatestToast());

		// A fresh settings screen reads the stored values back: 1 quiz, my course and the local
		// network on.
		set = open(settingActivity.class);
		assertEquals(1, ((SeekBar) set.findViewById(R.id.seekBarQuizNum)).getProgress());
		assertEquals("1/30", ((TextView) set.findViewById(R.id.quizNumber)).getText().toString());
		assertTrue(((RadioButton) set.findViewById(R.id.my_course)).isChecked());
		assertTrue(((ToggleButton) set.findViewById(R.id.localNet)).isChecked());

		String localAddress = home.getString(R.string.xml_web_address_local);
		storeUser(home);
		// The permissions are granted before opening the screens that follow.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.GET_ACCOUNTS);
		// With the local network on, every screen shown uses xml_web_address_local instead of the
		// default address.
		assertEquals(localAddress, open(loginActivity.class).web_address);
		assertEquals(localAddress, open(registerActivity.class).web_address);
		assertEquals(localAddress, open(ProfileActivity.class).web_address);
		quizUpdateActivity update = open(quizUpdateActivity.class);
		// idle lets the update screen's list download finish before its address and rows are read.
		idle();
		assertEquals(localAddress, update.web_address);
		assertTrue(update.xml_address, update.xml_address.startsWith(localAddress + "/"));
		// my_course maps to quiz_type=1, and the seek bar value becomes quiz_num=1, so the list
		// has one row.
		assertTrue(update.xml_address, update.xml_address.contains("&quiz_type=1&quiz_num=1&"));
		assertEquals(1, ((ListView) update.findViewById(R.id.update_listView)).getAdapter().getCount());
	}

	@Test
	public void aboutOpensWithItsTitleAndUpClosesIt() {
		homeActivity home = home();
		tapDrawerRow(home, 4);
		AboutActivity about = next(home, AboutActivity.class);
		assertEquals("درباره ما", about.getSupportActionBar().getTitle());
		// The home item in the options menu is handled and finishes the about screen.
		assertTrue(about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertTrue(about.isFinishing());
	}

	/** Taps each drawer row but the last and checks the screen it opens shows the row's title. */
	private static void rowsOpen(homeActivity home, Class<?>... screens) {
		ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
		// The drawer has one row per expected screen, plus a last row that finishes home.
		assertEquals(screens.length + 1, drawer.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// Each row's title is stored under the "country" key, and the opened screen's action
			// bar must show the same title.
			String title = (String) ((Map<?, ?>) drawer.getAdapter().getItem(i)).get("country");
			drawer.performItemClick(null, i, i);
			ActionBarActivity screen = (ActionBarActivity) next(home, screens[i].asSubclass(ActionBarActivity.class));
			assertEquals(title, screen.getSupportActionBar().getTitle());
		}
		assertFalse(home.isFinishing());
		drawer.performItemClick(null, screens.length, 0);
		assertTrue(home.isFinishing());
	}

	@Test
	public void drawerRowsOpenTheirScreensLoggedOut() {
		// The phone-state permission is granted before the drawer's screens are opened.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		rowsOpen(home(), loginActivity.class, registerActivity.class, quizUpdateActivity.class,
				settingActivity.class, AboutActivity.class);
	}

	@Test
	public void drawerRowsOpenTheirScreensLoggedIn() throws Exception {
		startService();
		ActivityController<homeActivity> started = startHome();
		homeActivity home = started.get();
		tapDrawerRow(home, 0);
		// Home is paused during login and resumed after it, and on resume it shows the stored
		// user's name.
		started.pause();
		assertTrue(logIn(next(home, loginActivity.class), "secret123").isFinishing());
		started.resume();
		assertEquals("علی رضایی", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
		// Logged in, the drawer drops login and register, leaving update, settings and about
		// before the last row.
		rowsOpen(home, quizUpdateActivity.class, settingActivity.class, AboutActivity.class);
	}

	@Test
	public void sliderTogglesDrawerAndAdCloses() {
		homeActivity home = home();
		DrawerLayout layout = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		assertFalse(layout.isDrawerOpen(Gravity.RIGHT));
		// The right_slider item opens the drawer, and a second press closes it again. Each change
		// needs frames before it shows.
		home.onOptionsItemSelected(new RoboMenuItem(R.id.right_slider));
		frames(home);
		assertTrue(layout.isDrawerOpen(Gravity.RIGHT));
		home.onOptionsItemSelected(new RoboMenuItem(R.id.right_slider));
		frames(home);
		assertFalse(layout.isDrawerOpen(Gravity.RIGHT));

		WebView ads = (WebView) home.findViewById(R.id.ads);
		// The ad view loads ads_address, and its close button hides both the ad and the button.
		assertEquals(home.getString(R.string.ads_address), shadowOf(ads).getLastLoadedUrl());
		home.findViewById(R.id.close_webview).performClick();
		assertEquals(View.GONE, ads.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.close_webview).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a new home does not load the ad and hides the view.
		shadowOf(cm).setActiveNetworkInfo(null);
		homeActivity offline = Robolectric.buildActivity(homeActivity.class).setup().get();
		ads = (WebView) offline.findViewById(R.id.ads);
		assertNull(shadowOf(ads).getLastLoadedUrl());
		assertEquals(View.GONE, ads.getVisibility());
	}

	@Test
	public void serverMessagesAreShownOnce() throws Exception {
		startService();
		homeActivity home = home();
		// idle lets the message fetch finish, after which the new-version dialog is showing.
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("نسخهٔ تازهٔ برنامه", ((TextView) dialog.findViewById(R.id.dialog_title_txt)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.msg_text)).getText().toString().startsWith("نسخهٔ تازهٔ برنامه آماده است"));
		// The first action opens the download page and the second opens appMarketUrl.
		dialog.findViewById(R.id.btn_action1).performClick();
		assertEquals("http://localhost:8765/download.html", shadowOf(home).getNextStartedActivity().getDataString());
		dialog.findViewById(R.id.btn_action2).performClick();
		assertEquals(home.getString(R.string.appMarketUrl), shadowOf(home).getNextStartedActivity().getDataString());

		// Each notification takes id 0, so the last raised (the pm) is the one left; the news one
		// is found by its request code, the message id.
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification pm = shadowOf(nm).getNotification(0);
		assertEquals("http://localhost:8765/ads.html", shadowOf(pm.contentIntent).getSavedIntent().getDataString());
		// FLAG_NO_CREATE returns null unless a matching pending intent already exists, so a
		// non-null result shows a notification was raised with request code 2.
		PendingIntent news = PendingIntent.getActivity(home, 2, new Intent(home, messageActivity.class), PendingIntent.FLAG_NO_CREATE);
		assertNotNull(news);

		// After cancelAll, a second home start shows no new dialog and raises no notifications, so
		// messages already shown are not repeated.
		nm.cancelAll();
		Robolectric.buildActivity(homeActivity.class).setup();
		idle();
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals(0, shadowOf(nm).size());

		// The message list opened from the notification's intent shows both server messages.
		messageActivity list = Robolectric.buildActivity(messageActivity.class, shadowOf(news).getSavedIntent()).setup().get();
		assertEquals(2, list.getListAdapter().getCount());
		String rows = list.getListAdapter().getItem(0) + "\n" + list.getListAdapter().getItem(1);
		assertTrue(rows, rows.contains("خوش آمدید") && rows.contains("آزمون تازه"));
	}
}
