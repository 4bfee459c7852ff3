/*
 * Switches sockets through every path the app offers and checks that the server's record or the
 * LAN socket's relay follows: a tap on a row's picture, the on and off button of the device page,
 * open-all and close-all in edit mode, and the shake screen. One test puts a socket on the phone's
 * Wi-Fi and checks that the switch never appears in the server's log. The static helpers at the
 * end, openPage, pageView and bg, are also used by DevicePageTest to reach a socket's page and
 * read which drawable a button shows.
 */
package com.pelsaro.device;

import static com.pelsaro.testing.AppHarness.onWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.pelsaro.asynctask.update.UpdateLocalDeviceInfoAsyncTask;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.device.DeviceOperateActivity;
import com.pelsaro.easmartpower.phone.device.DeviceTreeListActivity;
import com.pelsaro.easmartpower.phone.device.DeviceTreeShakeListActivity;
import com.pelsaro.testing.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.device.StandInSocket;
import standin.server.LogEntry;

/** Jobs 9 and 10: switching one socket (list, device page, LAN), all of them, and by shaking. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSwitchTest extends DeviceTestBase {

	@Test
	public void switchesFromTheListAndFromTheDevicePageThroughTheServer() {
		DeviceTreeListActivity a = openList(4);
		// Position 1 is the fan's picture; the tap switches it on.
		tapImage(a, 1);
		AppHarness.waitFor("the fan on", () -> fan.on, 10000);
		waitShown(a, "[[1F], Fan:on, [2F], Lamp:on]");

		// Position 3, the lamp, opened through its info part.
		DeviceOperateActivity page = openPage(a, 3);
		assertEquals("Lamp", AppHarness.visibleTexts(page.findViewById(R.id.common_top_content)).get(0));
		View opBtn = pageView(page, "Lamp", R.id.device_operate_opbtn);
		assertEquals(R.drawable.v12_device_operate_op_open_bg, bg(opBtn));
		opBtn.performClick();
		AppHarness.waitFor("the lamp off", () -> !lamp.on, 10000);
		// The button's drawable is waited for after the lamp's own state, since the page redraws
		// it only after the server's answer.
		AppHarness.waitFor("the off button", () -> bg(opBtn) == R.drawable.v12_device_operate_op_close_bg, 5000);
	}

	@Test
	public void switchesOverTheLanWhenThePhoneIsOnTheSocketsWifi() throws Exception {
		// the LAN poll keeps its looper thread (made with the first application of the process) in a static field:
		// a test's application is new, so the thread an earlier test left is ended and forgotten
		Field f = UpdateLocalDeviceInfoAsyncTask.class.getDeclaredField("mLooperThread");
		f.setAccessible(true);
		// Null when no earlier test in the process made the thread, and then nothing is ended.
		if (f.get(null) != null) {
			Field looper = f.get(null).getClass().getDeclaredField("looper");
			looper.setAccessible(true);
			((Looper) looper.get(f.get(null))).quit();
			f.set(null, null);
		}
		// The phone reports the same Wi-Fi name the socket joins below.
		onWifi("home");
		// Stopped in finally, so a failing assert does not leave the socket running into the next
		// test.
		StandInSocket socket = new StandInSocket(LAMP_MAC).serverUrl(app.server.serviceUrl()).start();
		try {
			socket.provision("home", "key");
			DeviceTreeListActivity a = openList(4);
			// Found on the LAN: the app knows the socket's IP address and sees it on the "home"
			// network.
			AppHarness.waitFor("the socket found on the LAN", () -> device(LAMP_MAC).getIpAddress() != null
					&& "home".equals(device(LAMP_MAC).getSsid()), 10000);
			// The relay starts off although the server's lamp is on, so the list's Lamp:off comes
			// from the socket itself.
			assertFalse(socket.isRelayOn());
			waitShown(a, "[[1F], Fan:off, [2F], Lamp:off]");
			tapImage(a, 3);
			AppHarness.waitFor("the relay on", socket::isRelayOn, 10000);
			waitShown(a, "[[1F], Fan:off, [2F], Lamp:on]");
			// No server log entry for the lamp may start with "switch", proving the tap went over
			// the LAN only.
			for (LogEntry e : app.server.logsOf(LAMP_MAC)) {
				assertFalse("not through the server: " + e.text, e.text.startsWith("switch"));
			}
		} finally {
			socket.stop();
		}
	}

	@Test
	public void opensAndClosesAllOnlineSocketsAndRefusesAnOfflineOne() {
		fan.online = false;
		DeviceTreeListActivity a = openList(4);
		assertEquals("[[1F], Fan:offline, [2F], Lamp:on]", shown(a).toString());
		tapImage(a, 1);
		// The offline fan is refused at once with a toast.
		assertEquals(str(R.string.devicelist_toast_offline), toast());
		tapImage(a, 3); // the refused tap does not block the next one
		AppHarness.waitFor("the lamp off", () -> !lamp.on, 10000);

		// The top right text button turns on edit mode, which shows the open-all and close-all
		// bar.
		a.findViewById(R.id.common_top_rightTextBtn).performClick();
		assertTrue(a.findViewById(R.id.device_list_edit_content).isShown());
		a.findViewById(R.id.device_list_edit_openAllTv).performClick();
		AppHarness.waitFor("the lamp on", () -> lamp.on, 10000);
		waitShown(a, "[[1F], Fan:offline, [2F], Lamp:on]");
		assertFalse("the offline socket is left out", fan.on);
		a.findViewById(R.id.device_list_edit_closeAllTv).performClick();
		AppHarness.waitFor("the lamp off", () -> !lamp.on, 10000);
	}

	@Test
	public void shakeSwitchesTheChosenSocketsEachToTheOtherState() {
		openList(4);
		// Started after openList has logged in and loaded the sockets.
		DeviceTreeShakeListActivity shake = AppHarness.start(DeviceTreeShakeListActivity.class);
		ListView list = (ListView) shake.findViewById(R.id.device_shake_list);
		AppHarness.waitFor("the sockets", () -> list.getAdapter().getCount() == 2, 10000);
		// A shake with no socket chosen only gives the choose-device toast.
		shake.onShake();
		assertEquals(str(R.string.devicelist_toast_choosedevice), toast());
		for (int i = 0; i < 2; i++) {
			// Both rows chosen, the lamp on and the fan off, so the next shake turns each to the
			// other state.
			list.performItemClick(null, i, i);
		}
		shake.onShake();
		AppHarness.waitFor("the lamp off and the fan on", () -> !lamp.on && fan.on, 10000);
	}

	/** Opens the device page of the row at p by a click on its info, as a user does, and closes its guide. */
	static DeviceOperateActivity openPage(DeviceTreeListActivity a, int p) {
		info(a, p).performClick();
		DeviceOperateActivity page = AppHarness.follow(DeviceOperateActivity.class, 5000);
		View guide = page.findViewById(R.id.core_top_content_img);
		// The guide may be missing or hidden, depending on whether the page has been used before.
		if (guide != null && guide.isShown()) {
			guide.performClick();
		}
		AppHarness.idle(500);
		return page;
	}

	/** The view with this id on the page of the socket with this name. */
	static View pageView(DeviceOperateActivity page, String name, int id) {
		// Pages are found by the socket's name, not by index, because a ViewPager's children need
		// not be in page order.
		android.view.ViewGroup pager = (android.view.ViewGroup) page.findViewById(R.id.device_main_op_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (byText(child, name) != null) {
				return child.findViewById(id);
			}
		}
		throw new AssertionError("no page of " + name);
	}

	/**
	 * The drawable resource id the background was inflated from, read through Robolectric's
	 * shadow, so it can be compared with R.drawable values.
	 */
	static int bg(View v) {
		return org.robolectric.Shadows.shadowOf(v.getBackground()).getCreatedFromResId();
	}
}
