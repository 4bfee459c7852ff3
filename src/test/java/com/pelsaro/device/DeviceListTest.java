package com.pelsaro.device;

import static com.pelsaro.testing.AppHarness.ea;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
		timer.addProperty("onTime", "2000-01-01 07:30:00");
		fan.alarms.add(timer);
		DeviceTreeListActivity a = openList(4);
		assertEquals("[[1F], Fan:off, [2F], Lamp:on]", shown(a).toString());
		assertEquals("07:30", ((TextView) row(a, 1).findViewById(R.id.device_tree_list_item_alarmInfo)).getText().toString());
		assertEquals("1F", ((TextView) a.findViewById(R.id.device_pull_list_title)).getText().toString());

		lamp.name = "Desk lamp";
		fan.on = true;
		View pull = (View) list(a).getParent();
		long t = android.os.SystemClock.uptimeMillis();
		touch(pull, MotionEvent.ACTION_DOWN, 100, 300, t, t);
		touch(pull, MotionEvent.ACTION_MOVE, 100, 340, t, t + 50);
		touch(pull, MotionEvent.ACTION_MOVE, 100, 700, t, t + 100);
		touch(pull, MotionEvent.ACTION_UP, 100, 700, t, t + 150);
		waitShown(a, "[[1F], Fan:on, [2F], Desk lamp:on]");

		// the floor menu opens from a tap on its button (top left), jumps to a floor with sockets and closes, the top
		// bar still shown; it refuses a floor without sockets
		View menuButton = a.findViewById(R.id.common_top_leftImgBtn);
		int[] at = new int[2];
		menuButton.getLocationInWindow(at);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + menuButton.getWidth() / 2,
					at[1] + menuButton.getHeight() / 2, 0);
			a.dispatchTouchEvent(e);
			e.recycle();
		}
		AppHarness.idle(100);
		View floors = a.findViewById(R.id.device_floor_menu_buttons);
		assertTrue(floors.isShown());
		byText(floors, "2F").performClick();
		assertEquals("2F", ((TextView) a.findViewById(R.id.device_tree_list_top_logoTitle)).getText().toString());
		ListView l = list(a);
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 40);
		assertTrue("the 2F section (after the 2 header rows) is on top", l.getFirstVisiblePosition() >= 4);
		AppHarness.idle(100);
		assertFalse(floors.isShown());
		assertTrue(menuButton.isShown());
		a.findViewById(R.id.common_top_leftImgBtn).performClick();
		byText(floors, "3F").performClick();
		assertEquals(str(R.string.m_devicetree_list_no_device), toast());
	}

	@Test
	public void draggedOrderIsKeptAfterARestart() {
		fan.floor = "2F";
		DeviceTreeListActivity a = openList(3);
		assertEquals("[[2F], Lamp:on, Fan:off]", shown(a).toString());

		int[] from = handle(a, 2); // the fan dragged up onto the lamp
		int[] to = handle(a, 1);
		long t = android.os.SystemClock.uptimeMillis();
		touch(list(a), MotionEvent.ACTION_DOWN, from[0], from[1], t, t);
		touch(list(a), MotionEvent.ACTION_MOVE, from[0], from[1], t, t + 1000);
		touch(list(a), MotionEvent.ACTION_MOVE, to[0], to[1], t, t + 1100);
		touch(list(a), MotionEvent.ACTION_UP, to[0], to[1], t, t + 1200);
		assertEquals("[[2F], Fan:off, Lamp:on]", shown(a).toString());
		AppHarness.idle(500);

		// a new start of the list: the server answers in its own order, the stored one is applied
		listController.pause().stop().destroy();
		ea().getDeviceList().clear();
		DeviceTreeListActivity again = startList(new android.content.Intent(a, DeviceTreeListActivity.class), 3);
		waitShown(again, "[[2F], Fan:off, Lamp:on]");
		assertTrue(again.findViewById(R.id.device_pull_list_title).isShown());
		assertFalse(ea().getDeviceList().isEmpty());
	}
}
