package com.pelsaro.ir;

import static com.pelsaro.testing.AppHarness.ea;
import static com.pelsaro.testing.AppHarness.onWifi;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelsaro.asynctask.attach.RefreshControllerInfoAsyncTask;
import com.pelsaro.asynctask.attach.StudyControllerAsyncTask;
import com.pelsaro.asynctask.device.RefreshDeviceListAsyncTask;
import com.pelsaro.asynctask.update.UpdateLocalDeviceInfoAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.controller.attach.AttachRemoteController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.main.MAppMainListActivity;
import com.pelsaro.easmartpower.phone.attach.AttachControllerCommonActivity;
import com.pelsaro.easmartpower.phone.attach.AttachControllerEditActivity;
import com.pelsaro.easmartpower.phone.attach.AttachTypeSelectListActivity;
import com.pelsaro.testing.AppHarness;
import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.device.DeviceInfoVO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.device.StandInSocket;
import standin.server.Account;
import standin.server.Device;

/**
 * Start of the IR remote tests: the stand-in socket with an IR box on the Wi-Fi "home", the phone on it, a user
 * logged in through the app with the socket bound, and the app's lists filled by the tasks the device list runs.
 */
public abstract class IrTestBase {
	static final String USER = "ir@example.com";
	/**
	 * The same MAC is used to start the socket and to bind it to the account, which ties the two
	 * together.
	 */
	static final String MAC = "AABBCCDDEE31";
	/**
	 * The phone and the socket are both put on this network, which is what lets the LAN poll find
	 * the socket.
	 */
	static final String WIFI = "home";
	/**
	 * Android tells a gallery's selection after its layout, which a hidden gallery (the edit screen's in edit mode)
	 * never gets; Robolectric's legacy spinner selection tells it at once, unless this is set.
	 */
	private static final String REAL_SELECTION = "robolectric.useRealSpinnerSelection";

	AppHarness app;
	StandInSocket socket;
	MAppMainListActivity home;

	@Before
	public void setUp() throws Exception {
		// Set before the harness and any screen start, so every gallery built in the test uses the
		// real selection path.
		System.setProperty(REAL_SELECTION, "true");
		// Both threads are reset before the new AppHarness exists, so the next task builds its
		// thread with the new application.
		newLooperThread(UpdateLocalDeviceInfoAsyncTask.class, "mLooperThread");
		newLooperThread(StudyControllerAsyncTask.class, "looperThread");
		app = new AppHarness();
		app.server.addAccount(USER, "secret");
		onWifi(WIFI);
		// serverUrl points the socket at the harness's own server rather than any other service.
		socket = new StandInSocket(MAC).serverUrl(app.server.serviceUrl()).part("ir", null).start();
		socket.provision(WIFI, "key");
	}

	@After
	public void tearDown() {
		if (home != null) {
			home.clear(); // stops the LAN poll
		}
		socket.stop();
		app.stop();
		// Cleared so the setting does not carry over into other test classes in the same process.
		System.clearProperty(REAL_SELECTION);
	}

	/**
	 * The LAN poll and the learn task keep a looper thread in a static field, made with the context of the first
	 * task of the process; each test has a new application, so the thread of an earlier test is stopped and dropped.
	 */
	private static void newLooperThread(Class<?> task, String field) throws Exception {
		// Both fields are static, hence the null receiver given to get and set.
		Field f = task.getDeclaredField(field);
		f.setAccessible(true);
		Thread t = (Thread) f.get(null);
		if (t != null) {
			// Quitting the thread's looper ends its loop; nulling the static field then makes the
			// task create a fresh thread.
			Field l = t.getClass().getDeclaredField("looper");
			l.setAccessible(true);
			if (l.get(t) != null) {
				((Looper) l.get(t)).quit();
			}
			f.set(null, null);
		}
	}

	Account account() {
		return app.server.accounts.get(USER);
	}

	/** a remote the user synced earlier, as the server keeps it; keys "key" or "key=code" in position order */
	JsonObject serverRemote(String id, String code, String name, String... keys) {
		JsonObject c = new JsonObject();
		c.addProperty("id", id);
		c.addProperty("name", name);
		c.addProperty("code", code);
		JsonArray list = new JsonArray();
		for (int i = 0; i < keys.length; i++) {
			// With a limit of 2 only the first "=" splits: "power=A0010000P" gives key power and
			// value A0010000P, while "back" gives a null value.
			String[] kv = keys[i].split("=", 2);
			JsonObject k = new JsonObject();
			k.addProperty("key", kv[0]);
			// sort is the argument position, so the order of keys given here is the key order in
			// the app.
			k.addProperty("sort", i);
			k.addProperty("value", kv.length > 1 ? kv[1] : null);
			list.add(k);
		}
		c.add("keys", list);
		// A second remote with the same id replaces the first.
		account().controls.put(id, c);
		return c;
	}

	/**
	 * Logs in, binds the socket and fills the app's lists as the device list does (renovate, the remote sync, the
	 * LAN poll that finds the socket on the phone's Wi-Fi); selects the socket and its IR box.
	 */
	void loginWithSocket() {
		home = app.login(USER, "secret");
		app.server.bind(account(), MAC, Device.ROLE_OWNER);
		// The task is given the phone's current SSID, here "home".
		new RefreshDeviceListAsyncTask(home, home.new MessageHandler(), ea().getAllDeviceList(), ea().getCurUser(),
				ea().getDeviceTreeSortInfoList()).execute(NetWorkUtil.getWifiSSID(home));
		// Exactly one device is awaited, the socket bound just above.
		AppHarness.waitFor("the device list", () -> ea().getDeviceList().size() == 1, 10000);
		// Pulls the remotes seeded on the server into ea().getControllers().
		sync(home);
		home.refreshDevice();
		final DeviceInfoVO d = ea().getDeviceList().get(0);
		// Waits until the poll has seen the socket with an IP address on "home", the state the
		// learning tests rely on.
		AppHarness.waitFor("the socket on the LAN", () -> d.getIpAddress() != null && WIFI.equals(d.getSsid()), 10000);
		// Index 0 is always the socket here, since the list holds one device, and its IR box.
		ea().setCurSelectedIndex(0);
		ea().setCurAttachSelectedIndex(0);
		drainStarted();
	}

	/** the remote sync (updatePhoneTemplate, updateServerControl, getControls) the device and remote lists run */
	static void sync(Activity a) {
		final boolean[] done = {false};
		BaseActivity.MessageHandler h = ((BaseActivity) a).new MessageHandler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// With |=, done stays true once a message with what 386 has arrived, even if other
				// messages follow it.
				done[0] |= msg.what == 386;
			}
		};
		new RefreshControllerInfoAsyncTask(a, h, ea().getSettingImgDir(), ea().getControllers(), ea().getSortInfoList(),
				ea().getCurUser().getRoleCode()).execute(ea().getCurUser().getUserName(), ea().getSessionId());
		AppHarness.waitFor("the remote sync", () -> done[0], 10000);
	}

	/** opens the remote of this name as the remote list does (selects it, starts the remote screen) */
	static AttachControllerCommonActivity openRemote(String name) {
		// The loop never breaks, so if names repeat the last match wins, and with no match the
		// earlier selection stays.
		for (int i = 0; i < ea().getControllers().size(); i++) {
			if (name.equals(ea().getControllers().get(i).getName())) {
				ea().setCurControllerSelectedIndex(i);
			}
		}
		return AppHarness.start(AttachControllerCommonActivity.class);
	}

	/** forgets the screens the app started so far (guides shown on first use) */
	static void drainStarted() {
		// The empty body just takes queued intents until none are left.
		while (AppHarness.nextStarted() != null) {
		}
	}

	/** delivers the result the started screen set to the screen that started it */
	static void returnResult(Activity caller, Intent started, Activity callee) {
		// The callee's result code and intent are handed to the caller as if that screen had
		// returned, and 100 ms of idle lets the caller react.
		shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		AppHarness.idle(100);
	}

	/** picks the type in the edit screen's type list */
	static void pickType(AttachControllerEditActivity edit, int position) {
		edit.findViewById(R.id.attach_edit_firstClazzContent).performClick();
		// The type list lives in the pop-up the first row opens, so it is found through popup().
		shadowOf((ListView) popup().findViewById(R.id.attach_edit_typeList)).performItemClick(position);
	}

	/** picks a brand or model in the select list the edit screen opens, and hands the choice back */
	static void pick(AttachControllerEditActivity edit, int row, String text) {
		edit.findViewById(row).performClick();
		// The select screen is started by hand from the intent the edit screen queued, so that
		// intent can go back with the result.
		Intent i = AppHarness.nextStarted();
		AttachTypeSelectListActivity select = AppHarness.start(AttachTypeSelectListActivity.class, i);
		final ListView lv = (ListView) select.findViewById(R.id.ir_select_list);
		AppHarness.waitFor("the list of " + text, () -> lv.getAdapter().getCount() > 0, 10000);
		// Every row whose text matches is clicked, not only the first.
		for (int p = 0; p < lv.getAdapter().getCount(); p++) {
			if (text.equals(lv.getAdapter().getItem(p))) {
				shadowOf(lv).performItemClick(p);
			}
		}
		returnResult(edit, i, select);
	}

	/** the content of the pop-up window shown last */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static AttachControllerKey2ValueVO storedKey(String settingId, String key) {
		return new AttachRemoteController(ea()).queryKey2ValueInfoByKey(settingId, key);
	}

	/** ir_k of the i-th IR packet the socket took */
	String sentAtSocket(int i) {
		return socket.getIrCodes().get(i).get("ir_k").getAsString();
	}

	static View byText(View v, String text) {
		// Depth first, returns the first visible TextView whose text is exactly equal; null if
		// none matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = byText(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}
}
