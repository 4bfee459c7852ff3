/*
 * Sets up every socket test: a new app harness, an account on the server and two bound sockets
 * whose fields the tests change directly to act as the server side. The helpers reach the device
 * list as a user does, from the home screen's tab, wait for its rows and turn it into text through
 * shown(), so tests compare whole lists as strings such as "[[1F], Fan:off, [2F], Lamp:on]". Touch
 * helpers build MotionEvents at view coordinates, and dialog and toast helpers read the latest
 * ones Robolectric recorded. openList must run before the helpers that take the activity; it also
 * sets home and listController, which tearDown and restarts use.
 */
package com.pelsaro.device;

import static com.pelsaro.testing.AppHarness.ea;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsaro.adapter.device.DeviceTreeListAdapter;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.main.MAppMainListActivity;
import com.pelsaro.easmartpower.phone.device.DeviceTreeListActivity;
import com.pelsaro.testing.AppHarness;
import com.velneria.vo.device.DeviceInfoVO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.Account;
import standin.server.Device;

/**
 * Start of the socket job tests: a user of the stand-in server with two sockets bound to him, "Lamp" (2F, on) and
 * "Fan" (1F, off), both online; helpers that reach and touch the device list as a user does.
 */
abstract class DeviceTestBase {
	static final String USER = "dev@example.com";
	static final String PW = "pw-dev";
	static final String LAMP_MAC = "AABBCCDDEE61";
	static final String FAN_MAC = "AABBCCDDEE62";

	/**
	 * Made new for each test in setUp; app.server is the server the app talks to.
	 */
	AppHarness app;
	Account owner;
	/**
	 * Server-side records: changing a field changes what the server answers next.
	 */
	Device lamp;
	Device fan;
	/**
	 * Set by openList or by a test's own log-in; tearDown clears it only when set.
	 */
	MAppMainListActivity home;
	/**
	 * Controller of the list last built by startList, used to pause, resume or destroy that
	 * screen.
	 */
	ActivityController<DeviceTreeListActivity> listController;

	@Before
	public void setUp() throws Exception {
		app = new AppHarness();
		// Reset so toast() never returns a toast left by an earlier test.
		ShadowToast.reset();
		owner = app.server.addAccount(USER, PW);
		lamp = socket(LAMP_MAC, "Lamp", "2F", true);
		fan = socket(FAN_MAC, "Fan", "1F", false);
	}

	@After
	public void tearDown() {
		if (home != null) {
			home.clear(); // stops the LAN poll, closes the screens
		}
		app.stop();
	}

	Device socket(String mac, String name, String floor, boolean on) {
		// Binds the MAC to the account as owner, then sets what the server reports: always online,
		// on or off as given.
		Device d = app.server.bind(owner, mac, Device.ROLE_OWNER);
		d.name = name;
		d.floor = floor;
		d.online = true;
		d.on = on;
		return d;
	}

	/** Logs in and opens the devices tab from the home screen's bottom bar; waits for its refresh (rows + floors). */
	DeviceTreeListActivity openList(int rows) {
		home = app.loginToTabs(USER, PW);
		// The bottom bar's button only starts the list; Robolectric does not launch it, so the
		// started intent is taken and the screen built by startList.
		home.findViewById(R.id.core_bottom_config).performClick();
		Intent next = AppHarness.nextStarted();
		assertEquals(DeviceTreeListActivity.class.getName(), next.getComponent().getClassName());
		return startList(next, rows);
	}

	DeviceTreeListActivity startList(Intent intent, final int rows) {
		listController = Robolectric.buildActivity(DeviceTreeListActivity.class, intent).setup();
		final DeviceTreeListActivity a = listController.get();
		// rows counts adapter rows, floor headers included, so waiting for it means both sockets
		// and floors have arrived.
		AppHarness.waitFor("the device list", () -> adapter(a).getCount() == rows, 10000);
		AppHarness.idle(200);
		return a;
	}

	static ListView list(DeviceTreeListActivity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	static DeviceTreeListAdapter adapter(DeviceTreeListActivity a) {
		// The list wraps the adapter because it has header views; the unwrapped adapter's
		// positions leave those headers out.
		return (DeviceTreeListAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	/** The shown view of adapter position p (floor title rows count), after a layout pass. */
	static View row(DeviceTreeListActivity a, int p) {
		return AppHarness.row(list(a), p);
	}

	/** What the list shows, row by row: a floor title as "[1F]", a socket as "name:on|off|offline". */
	static List<String> shown(DeviceTreeListActivity a) {
		List<String> out = new ArrayList<String>();
		for (int p = 0; p < adapter(a).getCount(); p++) {
			View r = row(a, p);
			// Only a floor header row has this view.
			TextView floor = (TextView) r.findViewById(R.id.section_div);
			if (floor != null) {
				out.add("[" + floor.getText() + "]");
				continue;
			}
			// The state comes from the picture's background: the close drawable means off, the
			// offline drawable offline, any other on.
			int bg = shadowOf(r.findViewById(R.id.device_tree_list_item_ImageContent).getBackground()).getCreatedFromResId();
			String state = bg == R.drawable.v12_device_tree_list_item_drag_close ? "off"
					: bg == R.drawable.v12_device_tree_list_item_drag_offline ? "offline" : "on";
			out.add(((TextView) r.findViewById(R.id.device_tree_list_item_title)).getText() + ":" + state);
		}
		return out;
	}

	static void waitShown(final DeviceTreeListActivity a, final String expected) {
		AppHarness.waitFor("the list to show " + expected, () -> shown(a).toString().equals(expected), 10000);
	}

	static void touch(View v, int action, int x, int y, long down, long time) {
		// Metastate 0; passing the same down time to every event of a gesture makes them one
		// gesture.
		MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The centre of the row's picture (its drag handle) in the list's coordinates. */
	static int[] handle(DeviceTreeListActivity a, int p) {
		View h = row(a, p).findViewById(R.id.device_tree_list_item_ImageContent);
		Rect r = new Rect();
		h.getDrawingRect(r);
		// The drawing rect is in the handle's own coordinates; this moves it into the list's,
		// where touch() events sent to the list are read.
		list(a).offsetDescendantRectToMyCoords(h, r);
		return new int[] { r.centerX(), r.centerY() };
	}

	/** A tap on the row's picture: switches the socket. */
	static void tapImage(DeviceTreeListActivity a, int p) {
		int[] xy = handle(a, p);
		long t = android.os.SystemClock.uptimeMillis();
		touch(list(a), MotionEvent.ACTION_DOWN, xy[0], xy[1], t, t);
		// Up 50 ms after down, a tap rather than a long press.
		touch(list(a), MotionEvent.ACTION_UP, xy[0], xy[1], t, t + 50);
	}

	/** The row's info part (name, timer), which opens the device page on a click and the menu on a long press. */
	static View info(DeviceTreeListActivity a, int p) {
		View v = row(a, p).findViewById(R.id.device_tree_list_item_title);
		// Walks up from the title to its nearest long-clickable ancestor, the part that takes the
		// long press.
		while (!v.isLongClickable()) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** A finger held on the row's info (the screen's touch path), then menu item `which` (0 delete, 1 edit). */
	static void menu(DeviceTreeListActivity a, int p, int which) {
		View v = info(a, p);
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		View screen = a.getWindow().getDecorView();
		long t = android.os.SystemClock.uptimeMillis();
		touch(screen, MotionEvent.ACTION_DOWN, xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 2, t, t);
		// The finger stays down past the long-press timeout plus 100 ms, so the long press fires
		// before the finger lifts.
		AppHarness.idle(ViewConfiguration.getLongPressTimeout() + 100);
		touch(screen, MotionEvent.ACTION_UP, xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 2, t,
				android.os.SystemClock.uptimeMillis());
		// The long press opens the menu as an AlertDialog, which Robolectric records as the latest
		// one.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(which);
		AppHarness.idle(100);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void typeAndConfirm(String text) {
		AlertDialog d = dialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle(100);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static DeviceInfoVO device(String mac) {
		for (DeviceInfoVO d : ea().getDeviceList()) {
			// Case-insensitive, so either case of the MAC matches; null when no socket has it.
			if (d.getDeviceMac().equalsIgnoreCase(mac)) {
				return d;
			}
		}
		return null;
	}

	static View byText(View v, String text) {
		// Depth first: the view itself, then each child in order; the first exact match wins, null
		// when there is none.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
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
