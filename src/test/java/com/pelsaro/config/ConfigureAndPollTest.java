/*
 * Drives the app under Robolectric through adding a socket to the home Wi-Fi, and through the LAN
 * poll that reports a switch made at the socket. Each configure test logs in through AppHarness,
 * reaches the configure screen by one of two routes, fills the Wi-Fi form in configure(), and then
 * watches the loading screen with waitReal. waitReal idles the main looper against the wall clock
 * without moving the looper clock, so the loading screen's timer only fires in the test that moves
 * that clock itself. The fields lastIntent, lastConfigure and lastHome carry one route's screens
 * from the helpers into the first test. The LAN poll task and its looper thread sit in static
 * fields, so stopLanPoll runs before and after every test to keep a poll from running across
 * tests.
 */
package com.pelsaro.config;

import static com.pelsaro.testing.AppHarness.ea;
import static com.pelsaro.testing.AppHarness.onWifi;
import static com.pelsaro.testing.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsaro.asynctask.update.UpdateLocalDeviceInfoAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.add.ActivityMoSao;
import com.pelsaro.easmartpower.mding.main.MAppMainListActivity;
import com.pelsaro.easmartpower.phone.config.ConfigureActivity;
import com.pelsaro.easmartpower.phone.config.ConfigureLoadingActivity;
import com.pelsaro.easmartpower.phone.device.DeviceEditActivity;
import com.pelsaro.easmartpower.phone.device.DeviceTreeListActivity;
import com.pelsaro.easmartpower.phone.more.MoreActivity;
import com.pelsaro.testing.AppHarness;
import com.velneria.vo.device.DeviceInfoVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.device.StandInSocket;
import standin.server.Account;
import standin.server.Device;

/** Jobs 15-16: add a socket to the Wi-Fi (provisioning, found, bound, listed; timeout; limit) and the LAN poll. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureAndPollTest {

	/**
	 * One MAC serves the socket, the server lookups and the device-list search; the found-device
	 * text is expected to be config_find_device with this MAC appended.
	 */
	private static final String MAC = "AABBCCDDEE71";

	private AppHarness app;
	/**
	 * Started only by the tests that need a socket; tearDown stops it only when it is non-null.
	 */
	private StandInSocket socket;

	@Before
	public void setUp() throws Exception {
		// A poll left by an earlier test in the same process would otherwise keep running against
		// this test's new harness.
		stopLanPoll();
		app = new AppHarness();
		// Set before any screen opens, because configure() waits for the form to fill its name
		// from the current Wi-Fi, "HomeWifi".
		onWifi("HomeWifi");
	}

	@After
	public void tearDown() throws Exception {
		if (socket != null) {
			socket.stop();
		}
		stopLanPoll();
		app.stop();
	}

	@Test
	public void provisionedSocketIsFoundBoundAndListed() throws Exception {
		// The socket reports to the harness server, so once provisioned it can register there and
		// the server can bind it to the user.
		socket = new StandInSocket(MAC).serverUrl(app.server.serviceUrl()).start();
		ConfigureLoadingActivity loading = configure(openConfigure("cfg@example.com"));

		// Provisioning and binding happen on other threads in real time, so waitReal polls the
		// wall clock for up to 20 s until the go-to-device button appears.
		waitReal("the found socket", () -> loading.findViewById(R.id.config_loading_goDeviceBtn).isShown(), 20000);
		assertEquals(loading.getString(R.string.config_find_device) + MAC,
				((TextView) loading.findViewById(R.id.config_find_device_txt)).getText().toString());
		// The socket received exactly what the form sent (the Wi-Fi name and the typed password),
		// and the server bound it with the logged-in user as owner.
		assertEquals("HomeWifi", socket.getSsid());
		assertEquals("secret1", socket.getKey());
		assertEquals(Device.ROLE_OWNER, app.server.deviceOf(MAC).roles.get("cfg@example.com"));

		// set up from the quick functions: back to them; home now shows the tab layout with the bottom bar
		loading.findViewById(R.id.config_loading_goDeviceBtn).performClick();
		assertTrue(loading.isFinishing());
		// Robolectric does not hand the loading screen's result back by itself, so it is fed to
		// ConfigureActivity with the intent that started the loading screen, and that screen then
		// finishes.
		shadowOf(lastConfigure).receiveResult(lastIntent, shadowOf(loading).getResultCode(), null);
		assertTrue(lastConfigure.isFinishing());
		// The bottom bar stays hidden until home is resumed; only after AppHarness.resume does the
		// tab layout with the bottom bar show.
		assertFalse(lastHome.findViewById(R.id.core_bottom_config).isShown());
		AppHarness.resume(lastHome);
		assertTrue(lastHome.findViewById(R.id.core_bottom_config).isShown());
		lastHome.findViewById(R.id.core_bottom_config).performClick();
		DeviceTreeListActivity devices = AppHarness.follow(DeviceTreeListActivity.class, 5000);
		// rowOf stays null until the list shows a title row with the device's display name.
		AppHarness.waitFor("the socket in the list", () -> rowOf(devices, MAC) != null, 10000);

		// the next configuration offers the password that worked
		ConfigureActivity again = AppHarness.start(ConfigureActivity.class);
		// The next form is expected to fill in the stored password on its own, so the test waits
		// for "secret1" to appear rather than typing it.
		waitReal("the form", () -> "secret1".equals(text(again, R.id.config_body_pwdEdit)), 5000);
		((CheckBox) again.findViewById(R.id.config_body_displayChk)).setChecked(true); // the password shown
		// Masking with TYPE_MASK_CLASS keeps only the class bits of the input type, so any
		// variation flags are left out of the comparison.
		assertEquals(InputType.TYPE_CLASS_TEXT,
				((EditText) again.findViewById(R.id.config_body_pwdEdit)).getInputType() & InputType.TYPE_MASK_CLASS);
	}

	@Test
	public void withoutAnswerTheTimeoutShowsTheFailureView() throws Exception {
		// No socket is running, so nothing answers the provisioning and only the loading screen's
		// timeout can end the search.
		ConfigureLoadingActivity loading = configure(openConfigureFromMore("late@example.com"));
		// Moves the looper clock 62 s ahead in one step, so the timeout task that is due within
		// that span runs even though almost no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
		waitReal("the failure view", () -> loading.findViewById(R.id.config_fail_content).isShown(), 5000);
		assertFalse(loading.findViewById(R.id.config_loading_goDeviceBtn).isShown());
		// The failure view replaces the content of the loading screen without finishing it, and
		// the server still has no device for the MAC.
		assertFalse(loading.isFinishing());
		assertNull(app.server.deviceOf(MAC));

		// the socket is plugged in now: "find again" sends the settings once more and finds it
		socket = new StandInSocket(MAC).serverUrl(app.server.serviceUrl()).start();
		// Find again sends the settings once more; this time the socket started just above answers
		// them.
		loading.findViewById(R.id.config_fail_findAgainBtn).performClick();
		waitReal("the found socket", () -> loading.findViewById(R.id.config_loading_goDeviceBtn).isShown(), 20000);
		assertFalse(loading.findViewById(R.id.config_fail_content).isShown());
		// the first socket set up on this phone from More opens on its edit page
		loading.findViewById(R.id.config_loading_goDeviceBtn).performClick();
		// The More route with this user's first socket is expected to open DeviceEditActivity,
		// with this MAC as the app's current device.
		AppHarness.follow(DeviceEditActivity.class, 5000);
		assertEquals(MAC, ea().getCurDeviceInfo().getDeviceMac());
	}

	@Test
	public void withoutWifiTheFormStaysLocked() {
		// Wi-Fi is marked disconnected before the screen opens, so the form has no network name to
		// fill in.
		offWifi();
		ConfigureActivity configure = openConfigure("off@example.com");
		waitReal("the no-Wi-Fi tip", () -> configure.findViewById(R.id.config_empty_tipTv).isShown(), 5000);
		// With no Wi-Fi the configure button stays disabled and the name field stays empty.
		assertFalse(configure.findViewById(R.id.config_body_configBtn).isEnabled());
		assertEquals("", text(configure, R.id.config_body_nameEdit));
	}

	@Test
	public void socketThatNeverReachesTheServerEndsAtTheLimit() throws Exception {
		// The socket is given a server URL other than the harness server's, so it gets provisioned
		// but never registers.
		socket = new StandInSocket(MAC).serverUrl("http://127.0.0.1:9/service").start();
		ConfigureLoadingActivity loading = configure(openConfigure("far@example.com"));
		String limit = loading.getString(R.string.config_limit_tip);
		// The latest dialog can be null or a different dialog at first; waitReal counts the
		// exception or mismatch as not yet and keeps waiting up to 25 s for the limit message.
		waitReal("the limit dialog", () -> limit.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.getMessage().toString()), 25000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The socket did take the settings even though the server never heard from it, which is
		// the case the limit dialog covers.
		assertTrue(socket.isProvisioned());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitReal("the failure view", () -> loading.findViewById(R.id.config_fail_content).isShown(), 5000);
		// Confirming the dialog leads to the failure view, and no device reached the server.
		assertTrue(app.server.devices.isEmpty());
		// the socket was heard on the LAN, so the DNS check tells that the server was not reached
		loading.findViewById(R.id.config_fail_dnsBtn).performClick();
		// The DNS check's popup is taken from the application shadow as the latest popup window
		// shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(popup.getContentView().findViewById(R.id.ir_dns_fail_content).isShown());
	}

	@Test
	public void pollShowsASwitchMadeAtTheSocket() throws Exception {
		// The account, the provisioned socket and the owner binding all exist before login, so
		// home opens in the tab layout with the socket already listed.
		Account ann = app.server.addAccount("poll@example.com", "pw-poll");
		socket = new StandInSocket(MAC).serverUrl(app.server.serviceUrl()).start();
		socket.provision("HomeWifi", "");
		app.server.bind(ann, MAC, Device.ROLE_OWNER);
		MAppMainListActivity home = app.loginToTabs("poll@example.com", "pw-poll");
		home.findViewById(R.id.core_bottom_config).performClick();
		DeviceTreeListActivity devices = AppHarness.follow(DeviceTreeListActivity.class, 5000);
		AppHarness.waitFor("the socket in the list", () -> rowOf(devices, MAC) != null, 10000);
		// The row's title colour shows the relay state; grey is off. It is kept so that the wait
		// can detect any change.
		int offColor = rowOf(devices, MAC).getCurrentTextColor();
		assertEquals(devices.getResources().getColor(R.color.item_bg_grey), offColor);

		socket.setRelay(true); // pressed at the socket: only the LAN tells the phone
		// The change can only arrive through the LAN poll running on its own thread, so waitReal
		// watches the wall clock until the title colour differs.
		waitReal("the poll's change", () -> rowOf(devices, MAC).getCurrentTextColor() != offColor, 12000);
		// The device model behind the list shows the relay as on, not only the row's colour.
		assertTrue(deviceOf(MAC).isTurnOn());
	}

	@Test
	public void pollShowsASwitchAfterAnEarlierPollEndedOffWifi() throws Exception {
		// The first poll runs with Wi-Fi off and an empty device list, so it ends without work.
		offWifi();
		UpdateLocalDeviceInfoAsyncTask first = new UpdateLocalDeviceInfoAsyncTask(RuntimeEnvironment.getApplication(),
				null, new ArrayList<DeviceInfoVO>(), null); // its looper thread goes on for the next poll
		first.execute("phone");
		// Waits until that task has FINISHED; its looper thread stays in the static field for the
		// next poll.
		waitReal("the first poll's end", () -> first.getStatus() == AsyncTask.Status.FINISHED, 5000);
		onWifi("HomeWifi");
		// Reruns the whole switch test with Wi-Fi back, to check that a poll started after the
		// ended one still reports the socket.
		pollShowsASwitchMadeAtTheSocket();
	}

	// ------------------------------------------------------------------ helpers

	private static void offWifi() {
		// Replaces the Wi-Fi entry in the ConnectivityManager shadow with a disconnected
		// NetworkInfo, so the app sees no Wi-Fi connection.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED));
	}

	/**
	 * Set by openConfigure, openConfigureFromMore and configure, and read by the first test to
	 * deliver the loading screen's result back by hand.
	 */
	private Intent lastIntent;
	private ConfigureActivity lastConfigure;
	private MAppMainListActivity lastHome;

	/** home of a user with no socket (side menu layout) -> the menu's touch-scan screen -> its configure button */
	private ConfigureActivity openConfigure(String user) {
		lastHome = app.login(user, "pw1");
		// The home layout's guide is started first; skipping it lets the next follow see the
		// screen the menu opens.
		AppHarness.skipStarted(); // the layout's guide
		ListView menu = (ListView) lastHome.findViewById(R.id.menu);
		// A ListView item click is made with the adapter's own view for position 2, passed
		// together with position 2 and id 2.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		AppHarness.follow(ActivityMoSao.class, 5000).findViewById(R.id.mding_text_page_configBtn).performClick();
		return AppHarness.follow(ConfigureActivity.class, 5000);
	}

	/** home of a user who has a socket (tab layout) -> More -> add device */
	private ConfigureActivity openConfigureFromMore(String user) {
		lastHome = app.loginToTabs(user, "pw1");
		lastHome.findViewById(R.id.core_bottom_more).performClick();
		AppHarness.follow(MoreActivity.class, 5000).findViewById(R.id.more_main_adddevice).performClick();
		return AppHarness.follow(ConfigureActivity.class, 5000);
	}

	/** the configure screen -> the Wi-Fi form (filled from the Wi-Fi) -> configure: the loading screen */
	private ConfigureLoadingActivity configure(ConfigureActivity configure) {
		// The form fills the Wi-Fi name after it opens, so the wait comes before any field is
		// touched.
		waitReal("the Wi-Fi name", () -> "HomeWifi".equals(text(configure, R.id.config_body_nameEdit)), 5000);
		configure.findViewById(R.id.core_top_content).performClick(); // the password guide
		((EditText) configure.findViewById(R.id.config_body_pwdEdit)).setText("secret1");
		configure.findViewById(R.id.config_body_configBtn).performClick();
		lastConfigure = configure;
		// The intent is kept so that the first test can pass the loading screen's result back to
		// this ConfigureActivity.
		lastIntent = AppHarness.nextStarted();
		assertEquals(ConfigureLoadingActivity.class.getName(), lastIntent.getComponent().getClassName());
		// Starting the loading screen with the captured intent gives it whatever the form put into
		// that intent.
		return AppHarness.start(ConfigureLoadingActivity.class, lastIntent);
	}

	private static DeviceInfoVO deviceOf(String mac) {
		// Linear search of the app's current device list by exact MAC; returns null when no device
		// matches.
		for (DeviceInfoVO d : ea().getDeviceList()) {
			if (mac.equals(d.getDeviceMac())) {
				return d;
			}
		}
		return null;
	}

	/** the title of the socket's row in the device list, null when not shown */
	private static TextView rowOf(DeviceTreeListActivity devices, String mac) {
		DeviceInfoVO d = deviceOf(mac);
		// The row is matched by the device's display name, not by MAC, by walking the whole window
		// from the decor view.
		return d == null ? null : titleIn(devices.getWindow().getDecorView(), d.getDisplayName());
	}

	private static TextView titleIn(View v, String name) {
		// Depth-first search that only accepts views with the title id that are shown and whose
		// text matches exactly; the first match in child order wins.
		if (v.getId() == R.id.device_tree_list_item_title && v.isShown()
				&& name.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = titleIn(((ViewGroup) v).getChildAt(i), name);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Runs the main looper without moving its clock (no timer fires) until the condition holds. */
	private static void waitReal(String what, Callable<Boolean> condition, long timeoutMs) {
		// The deadline is in wall-clock time, since the work waited for runs on real threads.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// idle() only runs tasks that are already due at the looper's current time; it never
			// moves that clock forward.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Any exception from the condition, such as a view that does not exist yet, counts
				// as not met.
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
			} catch (Exception e) {
				// not yet
			}
			// The deadline is checked after the condition, so a condition that turns true on the
			// last pass still succeeds.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				// The 50 ms sleep gives background threads real time to work between idles.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The LAN poll is one per process (static): end the one an earlier test left, with its looper thread. */
	private static void stopLanPoll() throws Exception {
		// sLocalTask is a static field of BaseActivity, reached by reflection and read with a null
		// receiver.
		Field task = BaseActivity.class.getDeclaredField("sLocalTask");
		task.setAccessible(true);
		UpdateLocalDeviceInfoAsyncTask t = (UpdateLocalDeviceInfoAsyncTask) task.get(null);
		if (t != null) {
			// The running task is cancelled and the field cleared, so it no longer holds that
			// task.
			t.cancelMe();
			task.set(null, null);
		}
		// The looper thread is static on the task class and outlives a single task, so it is ended
		// separately.
		Field looper = UpdateLocalDeviceInfoAsyncTask.class.getDeclaredField("mLooperThread");
		looper.setAccessible(true);
		Object thread = looper.get(null);
		if (thread != null) {
			// getHandler is looked up on the thread's own class and invoked reflectively.
			Method getHandler = thread.getClass().getDeclaredMethod("getHandler");
			getHandler.setAccessible(true);
			Handler h = (Handler) getHandler.invoke(thread);
			if (h != null) {
				// Quitting the handler's looper ends that thread's message loop; the static field
				// is then cleared whether or not a handler was found.
				h.getLooper().quit();
			}
			looper.set(null, null);
		}
	}
}
