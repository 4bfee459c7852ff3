/*
 * Tests a socket's timer screens against a StandInServer. Each test binds one online device to a
 * fresh account, seeds device.alarms with JSON timers, logs in through AppHarness and selects the
 * device before starting AlarmTreeListActivity. The helpers supply what Robolectric leaves out.
 * pick starts a tab's activity from its TabHost intent and taps the hour and minute dials at
 * computed angles, and saveAndReturn hands RESULT_OK back to the list by hand. The tests check the
 * rows' visible texts, the toasts and the JSON the server holds afterwards.
 */
package com.pelsaro.timers;

import static com.pelsaro.testing.AppHarness.ea;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.main.MAppMainListActivity;
import com.pelsaro.easmartpower.phone.job.AlarmEditActivity;
import com.pelsaro.easmartpower.phone.job.AlarmEditCloseActivity;
import com.pelsaro.easmartpower.phone.job.AlarmEditOpenActivity;
import com.pelsaro.easmartpower.phone.job.AlarmTreeListActivity;
import com.pelsaro.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import standin.server.Device;

/** Jobs 21-22: the timer list of a socket (switch, delete) and adding / editing a timer. */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {

	private static final String USER = "tim@example.com";
	private static final String PW = "timer12";
	/** the tip the app shows for the server's 9990 */
	private static final String CLASH = "This timer clashes with another timer of the device";

	private AppHarness app;
	private Device device;

	@Before
	public void setUp() throws Exception {
		// Each test gets a new harness and server, so no timer or account carries over between
		// tests; tearDown stops the server.
		app = new AppHarness();
		device = app.server.bind(app.server.addAccount(USER, PW), "AABBCCDD0021", Device.ROLE_OWNER);
		device.online = true;
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Logs in (the home screen fills the device list through renovate) and selects the socket as its clock does. */
	private MAppMainListActivity loginAndSelect() {
		MAppMainListActivity home = app.login(USER, PW);
		// The wait is for exactly one device, the socket bound in setUp, before index 0 is
		// selected.
		AppHarness.waitFor("the device list", () -> ea().getAllDeviceList().size() == 1, 10000);
		ea().setCurSelectedIndex(0);
		return home;
	}

	private AlarmTreeListActivity openList(int rows) {
		// The list is started directly rather than from the home screen, relying on the selection
		// made in loginAndSelect.
		final AlarmTreeListActivity list = AppHarness.start(AlarmTreeListActivity.class);
		// The adapter is null until the list is first filled. The count must match exactly, so
		// openList(0) waits for an adapter holding no rows.
		AppHarness.waitFor(rows + " timer rows", () -> listView(list).getAdapter() != null
				&& listView(list).getAdapter().getCount() == rows, 10000);
		return list;
	}

	private static ListView listView(Activity list) {
		ViewGroup pull = (ViewGroup) list.findViewById(R.id.alarm_tree_list_pullListView);
		// The ListView sits inside the pull-to-refresh layout under the platform id
		// android.R.id.list.
		return (ListView) pull.findViewById(android.R.id.list);
	}

	private static View row(Activity list, int i) {
		ListView lv = listView(list);
		// populateItems creates the children. i is used as a child index, which assumes no header
		// rows and the first row at the top.
		shadowOf(lv).populateItems();
		return lv.getChildAt(i);
	}

	private static String rowText(Activity list, int i) {
		// Joins the row's texts with single spaces, for example "On 07:30 Off 22:00 Mon Tue Wed
		// Thu Fri".
		return String.join(" ", AppHarness.visibleTexts(row(list, i)));
	}

	private static boolean emptyHintShown(Activity list) {
		return list.findViewById(R.id.alarm_top_empty).getVisibility() == View.VISIBLE;
	}

	/** A timer as the app sends it (identity, allOnOff, week, on/off time and enable). */
	private void timer(String id, String on, String off, String week, String allOnOff) {
		JsonObject t = new JsonObject();
		t.addProperty("identity", id);
		t.addProperty("allOnOff", allOnOff);
		t.addProperty("week", week);
		// Only the hour:minute part varies, with seconds added: "07:30" is stored ending in "
		// 07:30:00".
		t.addProperty("onTime", "2030-01-07 " + on + ":00");
		t.addProperty("onEnable", "01");
		t.addProperty("offTime", "2030-01-07 " + off + ":00");
		t.addProperty("offEnable", "01");
		// Timers are appended to the server's list, so rows and indexes follow the order of the
		// calls.
		device.alarms.add(t);
	}

	/** Touches a dial of count items at the item index (item 0 at the top, clockwise). */
	private static void touchDial(View dial, int index, int count) {
		// Item index is turned into an angle clockwise from the top. Minute 30 of 60 gives 180°, a
		// point below the centre; hour 7 of 24 gives 105°.
		double a = Math.toRadians(index * 360.0 / count);
		// A third of the smaller side keeps the touch inside the dial.
		float r = Math.min(dial.getWidth(), dial.getHeight()) / 3f;
		float x = (float) (dial.getWidth() / 2f + Math.sin(a) * r);
		// Screen y grows downward, so the cosine is subtracted to put item 0 at the top.
		float y = (float) (dial.getHeight() / 2f - Math.cos(a) * r);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap, with no drag.
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * On the edit screen: picks hour:minute on tab 0 (open) or 1 (close), as a user touches the dials. Robolectric's
	 * TabHost does not start a tab's activity, so this starts it with the tab's intent, as the real TabHost does.
	 */
	private static void pick(AlarmEditActivity edit, int tab, int hour, int minute) {
		TabHost host = (TabHost) edit.findViewById(android.R.id.tabhost);
		// Only the tab's intent is taken from the TabHost; the page activity is then built by
		// AppHarness.start.
		host.setCurrentTab(tab);
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host).getCurrentTabSpec());
		Intent intent = spec.getContentAsIntent();
		Activity page = tab == 0 ? AppHarness.start(AlarmEditOpenActivity.class, intent)
				: AppHarness.start(AlarmEditCloseActivity.class, intent);
		// The hour dial has 24 items and the minute dial 60, matching the counts passed.
		touchDial(page.findViewById(R.id.circle_hour), hour, 24);
		touchDial(page.findViewById(R.id.circle_min), minute, 60);
	}

	/** Saves on the edit screen and waits until it closes; hands its result to the list as Android does. */
	private static void saveAndReturn(AlarmEditActivity edit, AlarmTreeListActivity list, Intent started) {
		// The top bar's right text button saves the timer.
		edit.findViewById(R.id.common_top_rightTextBtn).performClick();
		AppHarness.waitFor("the edit screen to close", edit::isFinishing, 10000);
		// Robolectric does not pass the result on by itself. The intent that started the edit
		// screen is given back so the list can match its request.
		shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
	}

	@Test
	public void listShowsTimersSwitchesThemAndDeletesByLongPress() {
		// Week "1,1,1,1,1,0,0" shows as Mon–Fri, and "0,0,0,0,0,1,1" as Sat Sun.
		timer("t1", "07:30", "22:00", "1,1,1,1,1,0,0", "01");
		timer("t2", "09:00", "10:00", "0,0,0,0,0,1,1", "01");
		loginAndSelect();
		AlarmTreeListActivity list = openList(2);
		assertFalse(emptyHintShown(list));
		assertEquals("On 07:30 Off 22:00 Mon Tue Wed Thu Fri", rowText(list, 0));
		assertEquals("On 09:00 Off 10:00 Sat Sun", rowText(list, 1));

		CompoundButton sw = (CompoundButton) row(list, 0).findViewById(R.id.alarm_item_enableSw);
		assertTrue(sw.isChecked());
		// each switch is done once its toast shows: the list is notified then, before a delete changes it
		int toasts = ShadowToast.shownToastCount();
		sw.performClick();
		AppHarness.waitFor("timer off", () -> ShadowToast.shownToastCount() == toasts + 1, 10000);
		// After switching off, the test expects the server's allOnOff for this timer to be "02";
		// switching on again restores "01".
		assertEquals("02", device.alarms.get(0).get("allOnOff").getAsString());
		sw.performClick();
		AppHarness.waitFor("timer on again", () -> ShadowToast.shownToastCount() == toasts + 2, 10000);
		assertEquals("01", device.alarms.get(0).get("allOnOff").getAsString());

		// A long press asks for confirmation, and the positive button deletes the timer on the
		// server.
		row(list, 1).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// getCount is used because the list may still hold the old adapter data until the delete's
		// reply arrives.
		AppHarness.waitFor("one timer left", () -> listView(list).getCount() == 1, 10000);
		assertEquals(1, device.alarms.size());
		assertEquals("t1", device.alarms.get(0).get("identity").getAsString());

		row(list, 0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor("the empty hint", () -> emptyHintShown(list), 10000);
		assertTrue(device.alarms.isEmpty());
	}

	@Test
	public void addAndEditTimerShowsInListAndAsNextTimerOfTheSocket() {
		MAppMainListActivity home = loginAndSelect();
		AlarmTreeListActivity list = openList(0);
		assertTrue(emptyHintShown(list));

		// The add button starts the edit screen; its intent is taken from the queue and started by
		// hand.
		list.findViewById(R.id.alarm_top_add).performClick();
		Intent started = AppHarness.nextStarted();
		AlarmEditActivity edit = AppHarness.start(AlarmEditActivity.class, started);
		pick(edit, 0, 7, 30);
		pick(edit, 1, 22, 0);
		((SlidingDrawer) edit.findViewById(R.id.alarm_info_week_linear)).open();
		// The day buttons are in the second child of the week content. The first five clicked make
		// the stored week "1,1,1,1,1,0,0".
		ViewGroup days = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.alarm_info_week_content)).getChildAt(1);
		for (int i = 0; i < 5; i++) {
			days.getChildAt(i).performClick();
		}
		saveAndReturn(edit, list, started);

		assertEquals(1, device.alarms.size());
		JsonObject stored = device.alarms.get(0);
		assertTrue(stored.get("onTime").getAsString().endsWith(" 07:30:00"));
		assertTrue(stored.get("offTime").getAsString().endsWith(" 22:00:00"));
		assertEquals("1,1,1,1,1,0,0", stored.get("week").getAsString());
		assertEquals("01", stored.get("onEnable").getAsString());
		assertEquals("01", stored.get("offEnable").getAsString());
		assertEquals("On 07:30 Off 22:00 Mon Tue Wed Thu Fri", rowText(list, 0));
		assertFalse(emptyHintShown(list));

		// Clicking a row opens the edit screen for that timer.
		row(list, 0).performClick();
		started = AppHarness.nextStarted();
		// An edit from a row carries REQUEST 2, and the screen opens with the timer's hour already
		// shown.
		assertEquals(2, started.getIntExtra("REQUEST", 0));
		edit = AppHarness.start(AlarmEditActivity.class, started);
		assertEquals("07", ((TextView) edit.findViewById(R.id.alarm_info_start_time_hour)).getText().toString());
		pick(edit, 0, 8, 30);
		saveAndReturn(edit, list, started);
		assertEquals(1, device.alarms.size());
		assertTrue(device.alarms.get(0).get("onTime").getAsString().endsWith(" 08:30:00"));
		assertEquals("On 08:30 Off 22:00 Mon Tue Wed Thu Fri", rowText(list, 0));

		// A device refresh is started on the home screen. The next timer it reports is shown as
		// on–off, "08:30-22:00" after the edit.
		home.refreshDeviceInfoStart();
		AppHarness.waitFor("the next timer on the device list", () -> {
			return ea().getAllDeviceList().get(0).getRecentlyTask() != null;
		}, 10000);
		assertEquals("08:30-22:00", ea().getAllDeviceList().get(0).getRecentlyTask().getDisplayTiming());
	}

	@Test
	public void eighthTimerAndClashingTimerAreRefused() {
		// Seven Sunday timers, t0 to t6, with times "00:10"–"00:20" up to "06:10"–"06:20". They
		// fill the device so that an eighth is refused.
		for (int i = 0; i < 7; i++) {
			timer("t" + i, "0" + i + ":10", "0" + i + ":20", "0,0,0,0,0,0,1", "01");
		}
		loginAndSelect();
		AlarmTreeListActivity list = openList(7);
		list.findViewById(R.id.alarm_top_add).performClick();
		AlarmEditActivity edit = AppHarness.start(AlarmEditActivity.class, AppHarness.nextStarted());
		// Saving is tried with nothing picked; the refusal comes from the timer limit before any
		// other check.
		edit.findViewById(R.id.common_top_rightTextBtn).performClick();
		AppHarness.idle(500);
		assertEquals(edit.getString(R.string.alarm_info_limit), ShadowToast.getTextOfLatestToast());
		assertEquals(7, device.alarms.size());
		assertFalse(edit.isFinishing());

		// The server's list is cleared and a new list screen started, so the next add starts from
		// zero timers.
		device.alarms.clear();
		list = openList(0);
		list.findViewById(R.id.alarm_top_add).performClick();
		edit = AppHarness.start(AlarmEditActivity.class, AppHarness.nextStarted());
		pick(edit, 0, 7, 30);
		// The same minute for on and off is refused by the app, so the server stays empty and the
		// edit screen stays open.
		pick(edit, 1, 7, 30);
		edit.findViewById(R.id.common_top_rightTextBtn).performClick();
		// the app refuses on and off at the same minute itself, before the server
		String refused = edit.getString(R.string.alarm_info_update_fail);
		AppHarness.waitFor("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(device.alarms.isEmpty());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void switchingOnAClashingTimerTurnsTheSwitchBack() {
		timer("a", "07:30", "22:00", "1,1,1,1,1,0,0", "01");
		// Timer b is off ("02") and turns on at 07:30 on Monday, the same minute as timer a.
		// Switching it on therefore clashes.
		timer("b", "07:30", "23:00", "1,0,0,0,0,0,0", "02");
		loginAndSelect();
		AlarmTreeListActivity list = openList(2);
		CompoundButton sw = (CompoundButton) row(list, 1).findViewById(R.id.alarm_item_enableSw);
		assertFalse(sw.isChecked());
		sw.performClick();
		AppHarness.waitFor("the clash message", () -> CLASH.equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The row is fetched again because the list redraws after the refusal; its switch, the
		// app's model and the server all stay off.
		assertFalse(((CompoundButton) row(list, 1).findViewById(R.id.alarm_item_enableSw)).isChecked());
		assertFalse(ea().getCurDeviceInfo().getAlarmList().get(1).isEnable());
		assertEquals("02", device.alarms.get(1).get("allOnOff").getAsString());
	}
}
