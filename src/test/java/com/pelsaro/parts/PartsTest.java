/*
 * Robolectric tests drive the app's parts screens against the in-process server held by
 * AppHarness. Each test seeds one account with one online socket that carries a body part and a
 * gas part. It then logs in, selects the socket through ea() and opens the hub, body-infrared,
 * gas-alarm or part-log screen. Checks cover both what the screen shows and what the app wrote
 * into the server's Device.Attachment fields and log list. Waits poll a condition with a timeout,
 * and tearDown stops the socket, if one was started, before stopping the harness.
 */
package com.pelsaro.parts;

import static com.pelsaro.testing.AppHarness.ea;
import static com.pelsaro.testing.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.attach.AttachMainActivity;
import com.pelsaro.easmartpower.phone.attach.BodyinfraredActivity;
import com.pelsaro.easmartpower.phone.attach.GasAlarmActivity;
import com.pelsaro.easmartpower.phone.operate.PartLogActivity;
import com.pelsaro.testing.AppHarness;
import com.pelsaro.view.MyView;
import com.pelsaro.widget.WheelView;
import com.velneria.vo.attach.AttachmentInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.device.StandInSocket;
import standin.server.Device;
import standin.server.LogEntry;

/** Jobs 23-26: the parts hub of a socket, the body-infrared sensor, the gas alarm and the part history. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

	private static final String USER = "pat@example.com";
	private static final String PW = "parts12";
	private static final String MAC = "AABBCCDD0023";
	/**
	 * Part ids are built from the socket's MAC, e.g. "AABBCCDD0023-body", and tests compare them
	 * with getAttachId on the app side.
	 */
	private static final String BODY = MAC + "-body";
	private static final String GAS = MAC + "-gas";

	private AppHarness app;
	private Device device;
	/**
	 * These are the server's own attachment objects; tests read their fields after a screen saves
	 * to see exactly what the app wrote.
	 */
	private Device.Attachment body;
	private Device.Attachment gas;
	/**
	 * Only the gas test starts a socket, so tearDown must check for null.
	 */
	private StandInSocket socket;

	@Before
	public void setUp() throws Exception {
		app = new AppHarness();
		// The device is bound to the new account as owner, and later tests change its attachment
		// list in place on the server.
		device = app.server.bind(app.server.addAccount(USER, PW), MAC, Device.ROLE_OWNER);
		device.online = true;
		body = new Device.Attachment(BODY, "01010000");
		gas = new Device.Attachment(GAS, "02010000");
		// Body is added before gas; the tests that select part index 0 then open the body-infrared
		// screen and expect body's data.
		device.attachments.add(body);
		device.attachments.add(gas);
	}

	@After
	public void tearDown() {
		if (socket != null) {
			socket.stop();
		}
		app.stop();
	}

	/** Logs in (the home screen fills the device list through renovate) and selects the socket as the list does. */
	private void loginAndSelect() {
		app.login(USER, PW);
		// Polls for up to 10 seconds until the app holds exactly the one bound socket; only then
		// is index 0 the socket.
		AppHarness.waitFor("the device list", () -> ea().getAllDeviceList().size() == 1, 10000);
		ea().setCurSelectedIndex(0);
	}

	/** The parts hub of the selected socket, once its part list came (getAttachments). */
	private AttachMainActivity openHub() {
		loginAndSelect();
		AttachMainActivity hub = AppHarness.start(AttachMainActivity.class);
		// Both seeded parts must reach the current device's list before the hub's buttons can
		// reflect them, and the 300 ms idle gives the screen time to apply the list.
		AppHarness.waitFor("the part list", () -> ea().getCurDeviceInfo().getAttachmentList().size() == 2, 10000);
		AppHarness.idle(300);
		return hub;
	}

	/** Opens a time popup by its row, turns its wheels to these hours and closes it with its Done button. */
	private static void pickHours(Activity screen, int row, int start, int end) {
		screen.findViewById(row).performClick();
		// The latest popup window is the one the row click just opened; if the click opened
		// nothing, the isShowing check fails.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		((WheelView) content.findViewById(R.id.starttime)).setCurrentItem(start);
		((WheelView) content.findViewById(R.id.endtime)).setCurrentItem(end);
		content.findViewById(R.id.time_popu_ok).performClick();
	}

	/** Once the tasks the app queued (they run one after another) are done, the part log holds this many entries. */
	private void assertPartLogEntries(long entries) {
		// A one-element array lets the lambda flip the flag, since a captured local must be
		// effectively final.
		final boolean[] done = {false};
		// The serial executor runs tasks in submit order, so this marker task runs only after
		// every task the app queued earlier has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
		AppHarness.waitFor("the queued tasks", () -> done[0], 10000);
		// Only entries whose text starts with "part " are counted, so entries from login or other
		// work do not change the result.
		assertEquals(entries, app.server.logs.stream().filter(e -> e.text.startsWith("part ")).count());
	}

	private static void waitForToast(final String text) {
		AppHarness.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
		// Resetting clears the latest toast, so a later wait for the same text cannot match an old
		// toast; the body test waits for the same save message three times.
		ShadowToast.reset();
	}

	@Test
	public void hubEnablesTheSocketsPartsAndOpensEach() {
		AttachMainActivity hub = openHub();
		assertTrue(hub.findViewById(R.id.attach_top_bodyInfrared).isEnabled());
		assertTrue(hub.findViewById(R.id.attach_top_alarm).isEnabled());
		// No remote-controller part is attached, so its button stays disabled while the two
		// attached kinds are enabled.
		assertFalse(hub.findViewById(R.id.attach_top_remoteController).isEnabled());

		hub.findViewById(R.id.attach_top_alarm).performClick();
		Intent next = AppHarness.nextStarted();
		assertEquals(GasAlarmActivity.class.getName(), next.getComponent().getClassName());
		// The click sets the app's current attachment before the next screen starts, and that
		// screen reads it.
		assertEquals(GAS, ea().getCurAttachmentInfo().getAttachId());

		hub.findViewById(R.id.attach_top_bodyInfrared).performClick();
		next = AppHarness.nextStarted();
		assertEquals(BodyinfraredActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(BODY, ea().getCurAttachmentInfo().getAttachId());
	}

	@Test
	public void hubRefreshKeepsTheKnownPartsWhenNewOnesSortBeforeThem() {
		openHub();
		// The part the app already holds is kept, so the test can check that the same object
		// survives the refresh.
		AttachmentInfo known = ea().getCurDeviceInfo().getAttachmentList().get(0);
		for (int i = 1; i <= 3; i++) {
			// Inserting at index 0 puts the three new parts ahead of the known ones in the
			// server's order: 2 known plus 3 new gives the 5 checked below.
			device.attachments.add(0, new Device.Attachment(MAC + "-a" + i, "03010000"));
		}
		AppHarness.start(AttachMainActivity.class);
		// Zero entries are expected here; the call is also used to wait until the app's queued
		// refresh tasks finish.
		assertPartLogEntries(0); // the refresh is done
		assertEquals(5, ea().getCurDeviceInfo().getAttachmentList().size());
		assertTrue(ea().getCurDeviceInfo().getAttachmentList().contains(known));
	}

	@Test
	public void bodySensorTimesAndPushAreStoredAndShownAgain() {
		AttachMainActivity hub = openHub();
		hub.findViewById(R.id.attach_top_bodyInfrared).performClick();
		BodyinfraredActivity screen = AppHarness.follow(BodyinfraredActivity.class, 5000);
		// "24:00" at the end of the monitor time shows the sensor's times have arrived; they begin
		// at "00:00" and push shows on, though pushEnable is still null.
		AppHarness.waitFor("the sensor's times", () -> "24:00".equals(text(screen, R.id.end_monitortime)), 10000);
		assertEquals("00:00", text(screen, R.id.start_time));
		assertTrue(((CompoundButton) screen.findViewById(R.id.bodypoint)).isChecked());
		// showing the stored push setting writes nothing: no server write, no part-log entry
		assertPartLogEntries(0);
		assertNull(body.pushEnable);

		pickHours(screen, R.id.settime, 8, 20);
		waitForToast(screen.getString(R.string.attach_time_save_succ));
		assertEquals("08:00:00", body.pushBegin);
		assertEquals("20:00:00", body.pushEnd);
		pickHours(screen, R.id.setmonitortime, 6, 22);
		waitForToast(screen.getString(R.string.attach_time_save_succ));
		assertEquals("06:00:00", body.chkBegin);
		assertEquals("22:00:00", body.chkEnd);
		// a second change of the end only keeps the begin shown
		pickHours(screen, R.id.setmonitortime, 6, 23);
		waitForToast(screen.getString(R.string.attach_time_save_succ));
		assertEquals("06:00:00", body.chkBegin);
		assertEquals("23:00:00", body.chkEnd);
		screen.findViewById(R.id.bodypoint).performClick();
		// Switching push off saves "02" in pushEnable.
		AppHarness.waitFor("push off stored", () -> "02".equals(body.pushEnable), 10000);
		screen.finish();

		final BodyinfraredActivity again = AppHarness.start(BodyinfraredActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BodyinfraredActivity.class).putExtra("REQUEST", 2));
		// The reopened screen shows each saved time as HH:MM, e.g. "08:00:00" as "08:00".
		AppHarness.waitFor("the stored times", () -> "23:00".equals(text(again, R.id.end_monitortime)), 10000);
		assertEquals("06:00", text(again, R.id.start_monitortime));
		assertEquals("08:00", text(again, R.id.start_time));
		assertEquals("20:00", text(again, R.id.end_time));
		assertFalse(((CompoundButton) again.findViewById(R.id.bodypoint)).isChecked());
		// With push off, the push-time row is hidden.
		assertEquals(View.GONE, again.findViewById(R.id.settime).getVisibility());
		// Four writes were made: push hours, two monitor-hour changes and push off.
		assertPartLogEntries(4);
	}

	@Test
	public void bodySensorPushTimeIsStoredThoughTheRefreshFailed() {
		loginAndSelect();
		ea().setCurAttachSelectedIndex(0);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// A null active network makes the app see no connection, so its refresh fails with the
		// disconnect toast; the original network is restored before saving.
		shadowOf(cm).setActiveNetworkInfo(null);
		BodyinfraredActivity screen = AppHarness.start(BodyinfraredActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BodyinfraredActivity.class).putExtra("REQUEST", 2));
		waitForToast(screen.getString(R.string.m_network_disconnect));
		shadowOf(cm).setActiveNetworkInfo(net);
		pickHours(screen, R.id.settime, 8, 20);
		waitForToast(screen.getString(R.string.attach_time_save_succ));
		// The save still reaches the server after the failed refresh.
		assertEquals("08:00:00", body.pushBegin);
		assertEquals("20:00:00", body.pushEnd);
	}

	@Test
	public void gasAlarmShowsGaugeAndStoresClampedThreshold() throws Exception {
		// The socket reports to this test's server and carries one part of kind "gas" under the
		// GAS id.
		socket = new StandInSocket(MAC).serverUrl(app.server.serviceUrl()).part("gas", GAS).start();
		socket.provision("HomeWifi", "");
		socket.setGasValue("001A"); // the part measures 26, under the alert value
		AttachMainActivity hub = openHub();
		hub.findViewById(R.id.attach_top_alarm).performClick();
		GasAlarmActivity screen = AppHarness.follow(GasAlarmActivity.class, 5000);
		EditText warn = (EditText) screen.findViewById(R.id.warnValue);
		// nothing stored for the part yet but the socket's reading: the screen shows it and the app's defaults
		AppHarness.waitFor("the defaults", () -> "50".equals(warn.getText().toString()), 10000);
		// The gauge's content description carries the socket's reading in decimal.
		assertEquals("26", gauge(screen).getContentDescription());
		assertNull(AppHarness.badge(screen));
		assertEquals("24:00", text(screen, R.id.end_monitortime));
		assertPartLogEntries(0);

		screen.findViewById(R.id.attach_gas_warn_content).performClick();
		// The threshold field becomes editable only after its row is tapped.
		assertTrue(warn.isEnabled());
		warn.setText("120");
		warn.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// 120 is stored as four hex digits: 0x0078.
		AppHarness.waitFor("threshold stored", () -> "0078".equals(gas.alertValue), 10000);
		warn.setText("700");
		// Typing 700 is clamped to 600 in the field at once, and 600 is stored as "0258".
		assertEquals("600", warn.getText().toString());
		warn.onEditorAction(EditorInfo.IME_ACTION_DONE);
		AppHarness.waitFor("clamped threshold stored", () -> "0258".equals(gas.alertValue), 10000);
		waitForToast(screen.getString(R.string.attach_gas_saveWarnValue_succ));
		warn.setText("");
		// Clearing the field puts "1" back at once.
		assertEquals("1", warn.getText().toString());

		pickHours(screen, R.id.setmonitortime, 9, 18);
		waitForToast(screen.getString(R.string.attach_time_save_succ));
		assertEquals("09:00:00", gas.chkBegin);
		assertEquals("18:00:00", gas.chkEnd);
		screen.finish();
		socket.setGasValue("0384"); // 900, over the stored alert value: an alarm of the part

		final GasAlarmActivity again = AppHarness.start(GasAlarmActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GasAlarmActivity.class).putExtra("REQUEST", 2));
		AppHarness.waitFor("the stored threshold", () -> "600".equals(
				((EditText) again.findViewById(R.id.warnValue)).getText().toString()), 10000);
		assertEquals("900", gauge(again).getContentDescription());
		assertEquals("09:00", text(again, R.id.start_monitortime));
		assertEquals("18:00", text(again, R.id.end_monitortime));
		assertPartLogEntries(4); // three writes of the user's, one alarm of the part
		// None of the gas writes touched the push setting.
		assertNull(gas.pushEnable);
		// One alarm of the part went unread, so the screen shows the badge "1".
		assertEquals("1", AppHarness.badge(again));

		// the record read, the next look shows no badge
		again.findViewById(R.id.common_top_rightTextBtn).performClick();
		// The adapter count includes one footer row, so a count above 1 means at least one record
		// is listed.
		ListView record = (ListView) AppHarness.follow(PartLogActivity.class, 5000).findViewById(R.id.operationnote);
		AppHarness.waitFor("the record", () -> record.getAdapter().getCount() > 1, 10000);
		GasAlarmActivity third = AppHarness.start(GasAlarmActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GasAlarmActivity.class).putExtra("REQUEST", 2));
		AppHarness.waitFor("the reading", () -> "900".equals(gauge(third).getContentDescription()), 10000);
		assertNull(AppHarness.badge(third));
	}

	private static View gauge(Activity screen) {
		ViewGroup top = (ViewGroup) screen.findViewById(R.id.topBg);
		// Children are scanned from last to first, so the last MyView under topBg is the gauge;
		// finding none fails the test.
		for (int i = top.getChildCount() - 1; i >= 0; i--) {
			if (top.getChildAt(i) instanceof MyView) {
				return top.getChildAt(i);
			}
		}
		throw new AssertionError("no gauge");
	}

	@Test
	public void partHistoryListsThePartsEventsPageByPage() {
		long hour = 3600 * 1000L;
		// The 13 body events are an hour apart and begin a day ago; the gas entry comes an hour
		// after the last body event.
		long start = System.currentTimeMillis() - 24 * hour;
		for (int i = 0; i < 13; i++) {
			app.server.logs.add(new LogEntry(USER, MAC, start + i * hour, "part " + BODY + " push event " + i));
		}
		app.server.logs.add(new LogEntry(USER, MAC, start + 13 * hour, "part " + GAS + " alert value 0032"));
		loginAndSelect();
		// the device list's part button opens the socket's first part directly
		ea().setCurAttachSelectedIndex(0);
		BodyinfraredActivity screen = AppHarness.start(BodyinfraredActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BodyinfraredActivity.class).putExtra("REQUEST", 2));

		screen.findViewById(R.id.common_top_rightTextBtn).performClick();
		PartLogActivity log = AppHarness.follow(PartLogActivity.class, 5000);
		ListView list = (ListView) log.findViewById(R.id.operationnote);
		// Subtracting the footer leaves 10 listed events, the first page of the 13 body events;
		// the gas entry is another part's and is not listed.
		AppHarness.waitFor("the first page", () -> list.getAdapter().getCount() - 1 == 10, 10000);
		shadowOf(list).populateItems();
		// Row 1 holding event 11, with event 12 the newest, shows the list runs newest first.
		assertTrue(String.join(" ", AppHarness.visibleTexts(list.getChildAt(1))).contains("push event 11"));
		assertEquals(View.GONE, log.findViewById(R.id.operation_bg).getVisibility());

		// the footer is in sight; the scroll comes to rest there
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHarness.waitFor("the next page", () -> list.getAdapter().getCount() - 1 == 13, 10000);
		shadowOf(list).populateItems();
		// The oldest event, 0, is the last of the 13 rows.
		assertTrue(String.join(" ", AppHarness.visibleTexts(list.getChildAt(12))).contains("push event 0"));
	}
}
