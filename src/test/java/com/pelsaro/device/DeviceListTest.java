/*
 * Drives the device list through touch events and checks what its rows show: sockets grouped under
 * floor header rows, a pull-down refresh that picks up changes made on the server side, a floor
 * menu that scrolls a chosen floor to the top, and a drag that reorders sockets and survives a
 * fresh start of the screen. Each test changes the Device objects the base class binds, opens the
 * list and reads it back through shown() as text. A last test covers the adapter's shaking mode
 * and a collapse animation.
 */
package com.pelsaro.device;

import static com.pelsaro.testing.AppHarness.ea;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsaro.adapter.device.DeviceTreeListAdapter;
import com.pelsaro.component.device.MyCustomAnimation;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.device.DeviceTreeListActivity;
import com.pelsaro.testing.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 8 and 11: the device list with its floors, pull to refresh, the floor menu; reordering by drag. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest extends DeviceTestBase {

	@Test
	public void listShowsSocketsByFloorAndPullRefreshesThem() {
		JsonObject timer = new JsonObject(); // the fan's weekly timer: on at 07:30
		timer.addProperty("identity", "t1");
		timer.addProperty("allOnOff", "01");
		timer.addProperty("week", "1,1,1,1,1,1,1");
		timer.addProperty("onEnable", "01");
		// The timer carries a date part, but the row is expected to show only the time, "07:30",
		// in its alarm info view.
		timer.addProperty("onTime", "2000-01-01 07:30:00");
		fan.alarms.add(timer);
		// Four adapter rows, one header and one socket per floor, in floor order: the fan on 1F
		// comes first although the lamp is bound first.
		DeviceTreeListActivity a = openList(4);
		assertEquals("[[1F], Fan:off, [2F], Lamp:on]", shown(a).toString());
		assertEquals("07:30", ((TextView) row(a, 1).findViewById(R.id.device_tree_list_item_alarmInfo)).getText().toString());
		assertEquals("1F", ((TextView) a.findViewById(R.id.device_pull_list_title)).getText().toString());

		// These change only on the server side after the list is drawn, so the list can show them
		// only after the pull below makes it fetch again.
		lamp.name = "Desk lamp";
		fan.on = true;
		// The gesture goes to the list's parent, which handles the pull; all four events share the
		// down time t, so they form one gesture.
		View pull = (View) list(a).getParent();
		long t = android.os.SystemClock.uptimeMillis();
		touch(pull, MotionEvent.ACTION_DOWN, 100, 300, t, t);
		touch(pull, MotionEvent.ACTION_MOVE, 100, 340, t, t + 50);
		// A small first step of 40 pixels, then a pull to y 700, 400 pixels below where the finger
		// went down.
		touch(pull, MotionEvent.ACTION_MOVE, 100, 700, t, t + 100);
		touch(pull, MotionEvent.ACTION_UP, 100, 700, t, t + 150);
		// Waited for, not asserted at once, since the rows change only after the refresh's answer
		// is handled.
		waitShown(a, "[[1F], Fan:on, [2F], Desk lamp:on]");
	}

	@Test
	public void floorMenuBringsTheChosenFloorToTheTop() {
		for (int i = 0; i < 16; i++) { // 18 sockets on 1F to 4F (7 on 4F), more than the screen shows
			// The floor is 1 + min(i / 3, 3): i 0 to 2 go to 1F, 3 to 5 to 2F, 6 to 8 to 3F and 9
			// to 15 to 4F, so with the fan and the lamp the floors hold 4, 4, 3 and 7 sockets.
			socket(String.format("AABBCCDDEE%02d", i), "S" + i, (1 + Math.min(i / 3, 3)) + "F", false);
		}
		// 22 rows: the 18 sockets plus one header row for each of the four floors.
		DeviceTreeListActivity a = openList(22);
		// the floor menu opens from a tap on its button (top left), brings the chosen floor's header to the top of the
		// list as the screen lays it out and closes, the top bar still shown; it refuses a floor without sockets
		View menuButton = a.findViewById(R.id.common_top_leftImgBtn);
		View floors = a.findViewById(R.id.device_floor_menu_buttons);
		// the first row the list shows: the floor's first socket, just under its header (adapter 10 for 3F, 14 for 4F,
		// + 2 header rows); outside touch mode the list selects the first selectable row after the header
		int[] top = { 0, 0, 0, 13, 17 };
		for (int floor = 3; floor <= 4; floor++) {
			int[] at = new int[2];
			menuButton.getLocationInWindow(at);
			// The menu button's centre in window coordinates, sent through the decor view so the
			// screen's own touch path delivers the tap.
			int x = at[0] + menuButton.getWidth() / 2, y = at[1] + menuButton.getHeight() / 2;
			long t = android.os.SystemClock.uptimeMillis();
			touch(a.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, x, y, t, t);
			touch(a.getWindow().getDecorView(), MotionEvent.ACTION_UP, x, y, t, t);
			AppHarness.idle(100);
			assertTrue(floors.isShown());
			byText(floors, floor + "F").performClick();
			AppHarness.idle(100);
			assertFalse(floors.isShown());
			assertTrue(menuButton.isShown());
			assertEquals(floor + "F", ((TextView) a.findViewById(R.id.device_tree_list_top_logoTitle)).getText().toString());
			assertEquals(top[floor], list(a).getFirstVisiblePosition());
		}
		// 5F has no sockets, so choosing it only gives the no-device toast.
		a.findViewById(R.id.common_top_leftImgBtn).performClick();
		byText(floors, "5F").performClick();
		assertEquals(str(R.string.m_devicetree_list_no_device), toast());
	}

	@Test
	public void draggedOrderIsKeptAfterARestart() {
		// Both sockets on 2F form one group, so the drag reorders within a single floor; the lamp
		// starts on top.
		fan.floor = "2F";
		DeviceTreeListActivity a = openList(3);
		assertEquals("[[2F], Lamp:on, Fan:off]", shown(a).toString());

		int[] from = handle(a, 2); // the fan dragged up onto the lamp
		int[] to = handle(a, 1);
		long t = android.os.SystemClock.uptimeMillis();
		touch(list(a), MotionEvent.ACTION_DOWN, from[0], from[1], t, t);
		// Held still for a second before moving, so the gesture is a press and hold on the handle
		// rather than a scroll of the list.
		touch(list(a), MotionEvent.ACTION_MOVE, from[0], from[1], t, t + 1000);
		touch(list(a), MotionEvent.ACTION_MOVE, to[0], to[1], t, t + 1100);
		touch(list(a), MotionEvent.ACTION_UP, to[0], to[1], t, t + 1200);
		assertEquals("[[2F], Fan:off, Lamp:on]", shown(a).toString());
		// Gives the new order time to be stored before the screen is destroyed below.
		AppHarness.idle(500);

		// a new start of the list: the server answers in its own order, the stored one is applied
		listController.pause().stop().destroy();
		// Cleared so the restarted screen cannot reuse the sockets held in memory and has to fetch
		// them from the server.
		ea().getDeviceList().clear();
		DeviceTreeListActivity again = startList(new android.content.Intent(a, DeviceTreeListActivity.class), 3);
		waitShown(again, "[[2F], Fan:off, Lamp:on]");
		assertTrue(again.findViewById(R.id.device_pull_list_title).isShown());
		assertFalse(ea().getDeviceList().isEmpty());
	}

	@Test
	public void rowsLeavingShakingModeAreDrawnAndTappedAsBefore() {
		DeviceTreeListActivity a = openList(4);
		for (boolean shaking : new boolean[] { true, false }) { // the shown rows are rebound each time
			adapter(a).setShaking(shaking);
			adapter(a).notifyDataSetChanged();
			// row() forces a layout pass, so the views are rebound and drawn in each mode in turn.
			row(a, 1);
		}
		// After leaving shaking mode the content part must not keep a click listener of its own.
		assertFalse(row(a, 1).findViewById(R.id.device_tree_list_item_devicecontent).hasOnClickListeners());
		// Shown again once shaking mode is off.
		assertEquals(View.VISIBLE, ((ViewGroup) info(a, 1)).getChildAt(1).getVisibility()); // the arrow
		// an adapter drawn before it is given the sockets' part positions
		new DeviceTreeListAdapter(ea().getDeviceList(), a, "", "", "").getView(0, null, list(a));
		View v = new View(a); // the width animation asked to collapse
		v.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
		// Only constructed, never started, so the width asserted next is set by the constructor
		// for COLLAPSE, replacing the 10 pixels set above.
		new MyCustomAnimation(v, 100, MyCustomAnimation.COLLAPSE, new View(a), 0);
		assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, v.getLayoutParams().width);
	}
}
