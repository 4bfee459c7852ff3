/*
 * Covers the screens reached from a socket's row: delete through the long-press menu with its
 * confirm word and the server's answer, the device page with its refresh and pager, the edit
 * screen for name, floor, place, photo and template picture, and the weather block that only the
 * Chinese locale shows. Tests change the server-side Device objects, drive the app by clicks and
 * dialogs, and check both the server's records and the list shown afterwards. Server answers are
 * waited for with waitFor, since the screens update only after them.
 */
package com.pelsaro.device;

import static com.pelsaro.testing.AppHarness.ea;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.attach.AttachMainActivity;
import com.pelsaro.easmartpower.phone.device.DeviceEditActivity;
import com.pelsaro.easmartpower.phone.device.DeviceOperateActivity;
import com.pelsaro.easmartpower.phone.device.DeviceTemplateActivity;
import com.pelsaro.easmartpower.phone.device.DeviceTreeListActivity;
import com.pelsaro.testing.AppHarness;
import com.velneria.vo.mding.config.MConfigInfoVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import standin.server.Device;
import standin.server.Reply;

/** Jobs 12, 13, 14 and 20: delete a socket, the device page, edit a socket, the weather over the list. */
@RunWith(RobolectricTestRunner.class)
public class DevicePageTest extends DeviceTestBase {

	@Test
	public void deletingAsOwnerNeedsTheConfirmWordAndDropsTheSocketsShortcut() {
		DeviceTreeListActivity a = openList(4);
		MAppDataController store = new MAppDataController(a);
		MConfigInfoVO shortcut = new MConfigInfoVO(); // the lamp on the home screen (quick functions)
		shortcut.setUserName(USER);
		shortcut.setType(1);
		shortcut.setDeviceMac(device(LAMP_MAC).getDeviceMac());
		// A stored quick-function entry for the lamp, so the delete can be checked to remove it.
		assertTrue(store.insertOrUpdateAppConfigInfo(shortcut));
		// Long press on list position 3, the lamp (after the 1F header, the fan and the 2F
		// header), then item 0, delete.
		menu(a, 3, 0);
		// A wrong confirm word: the invalid input toast, and the lamp stays bound to the user.
		typeAndConfirm("lamp");
		assertEquals(str(R.string.devicelist_toast_invalidInput), toast());
		AppHarness.idle(500);
		assertTrue(lamp.roles.containsKey(USER));

		menu(a, 3, 0);
		// The word the delete dialog accepts; the unbind that follows goes through the server.
		typeAndConfirm("eading");
		AppHarness.waitFor("the lamp unbound", () -> lamp.roles.isEmpty(), 10000);
		waitShown(a, "[[1F], Fan:off]");
		// The fan keeps its binding: only the chosen socket is removed.
		assertTrue(fan.roles.containsKey(USER));
		// The delete also drops the lamp's quick-function entry of type 1 from the local store.
		assertNull(store.queryMDeviceConfigInfo(USER, 1, shortcut.getDeviceMac()));
	}

	@Test
	public void deleteRefusedByTheServerIsShownAndKeepsTheSocket() {
		// The server's removeMacs handler is replaced by one that fails with the text "refused",
		// which the app is expected to show as its toast.
		app.server.register("removeMacs", (s, req) -> Reply.fail("refused"));
		DeviceTreeListActivity a = openList(4);
		menu(a, 3, 0);
		typeAndConfirm("eading");
		// Waits for either outcome's toast, so a delete the app wrongly accepts fails the assert
		// below instead of timing out.
		AppHarness.waitFor("the answer", () -> "refused".equals(toast()) || str(R.string.power_delete_succ).equals(toast()),
				10000);
		assertEquals("refused", toast());
		// The list still shows both sockets after the refusal.
		waitShown(a, "[[1F], Fan:off, [2F], Lamp:on]");
	}

	@Test
	public void devicePageWithoutSocketsOutlivesAReturnARestartAndTheClose() {
		// An account with no sockets; home is set so tearDown clears it.
		home = app.login("none@example.com", "pw-none");
		// The device page started directly, with no socket to show.
		ActivityController<DeviceOperateActivity> c = Robolectric.buildActivity(DeviceOperateActivity.class).setup();
		c.get().findViewById(R.id.common_top_rightImgBtn).performClick(); // the users list, and back
		// The users screen was started for a result; handing back a cancel runs the page's result
		// path with no sockets.
		Intent users = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		shadowOf(c.get()).receiveResult(users, Activity.RESULT_CANCELED, null);
		// No active network, so the restart and resume below run offline.
		shadowOf((ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		c.pause().stop().restart().resume(); // with no network
		AppHarness.idle(500);
		// No assert: the test passes if none of these lifecycle steps throws.
		c.pause().stop().destroy();
	}

	@Test
	public void devicePageRefreshesItsSocketAndSwipesToTheNext() {
		// A part on the fan, used below to check that the lamp's part button does not lead to it.
		fan.attachments.add(new Device.Attachment("AABBCCDDEE70", "01010000"));
		DeviceTreeListActivity a = openList(4);
		// List position 1 is the fan.
		DeviceOperateActivity page = DeviceSwitchTest.openPage(a, 1);
		android.view.View opBtn = DeviceSwitchTest.pageView(page, "Fan", R.id.device_operate_opbtn);
		assertEquals(R.drawable.v12_device_operate_op_close_bg, DeviceSwitchTest.bg(opBtn));

		fan.on = true; // pressed on the socket itself
		// Only the refresh makes the page fetch the fan's new state from the server.
		DeviceSwitchTest.pageView(page, "Fan", R.id.refresh_button).performClick();
		AppHarness.waitFor("the fan shown on", () -> DeviceSwitchTest.bg(opBtn) == R.drawable.v12_device_operate_op_open_bg,
				10000);

		((ViewPager) page.findViewById(R.id.device_main_op_viewpager)).setCurrentItem(1);
		AppHarness.idle(500);
		assertEquals("Lamp", ((TextView) page.findViewById(R.id.common_top_title)).getText().toString());
		assertEquals(1, ea().getCurSelectedIndex());
		// the lamp has no part: its part button leads to the parts hub, not to the fan's sensor
		AppHarness.nextStarted();
		DeviceSwitchTest.pageView(page, "Lamp", R.id.device_operate_attach).performClick();
		assertEquals(AttachMainActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
	}

	@Test
	public void editSavesNamePlaceFloorPictureAndTheListShowsThem() throws Exception {
		DeviceTreeListActivity a = openList(4);
		// Long press on the lamp at position 3, then item 1, edit.
		menu(a, 3, 1);
		DeviceEditActivity edit = AppHarness.follow(DeviceEditActivity.class, 5000);
		((TextView) edit.findViewById(R.id.device_edit_name)).setText("Desk lamp");
		edit.findViewById(R.id.device_edit_floor).performClick();
		// Item 2 of the floor dialog is 3F, as the next assert checks.
		shadowOf(dialog()).clickOnItem(2);
		assertEquals("3F", ((TextView) edit.findViewById(R.id.device_edit_floor)).getText().toString());
		edit.findViewById(R.id.device_edit_place).performClick();
		shadowOf(dialog()).clickOnItem(dialog().getListView().getCount() - 1); // add a place
		// The new place's name is typed into the same kind of text dialog the delete confirmation
		// uses.
		typeAndConfirm("Kitchen");
		AppHarness.waitFor("the new place", () -> "Kitchen".equals(
				((TextView) edit.findViewById(R.id.device_edit_place)).getText().toString()), 5000);

		// a photo from the gallery is sent at once
		edit.findViewById(R.id.device_edit_photo).performClick();
		Intent pick = AppHarness.nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri uri = Uri.parse("content://media/photo/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 8 by 8 PNG, so the app can decode what it reads from the content URI registered
		// next.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(edit.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// The gallery's answer, handed back with the registered URI as its data.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		AppHarness.waitFor("the photo saved", () -> str(R.string.device_new_photo_saved).equals(toast()), 10000);
		// The server holds a photo before the edit itself is saved.
		assertNotNull(lamp.photo);

		// then a template picture instead
		edit.findViewById(R.id.device_edit_templateBtn).performClick();
		DeviceTemplateActivity templates = AppHarness.follow(DeviceTemplateActivity.class, 5000);
		ViewGroup items = (ViewGroup) templates.findViewById(R.id.device_template_list_items);
		items.getChildAt(0).performClick();
		// The template's name, read from the item just chosen; the saved image path is this name
		// plus ".png".
		String type = ((TextView) items.getChildAt(0).findViewById(R.id.device_template_item_name)).getText().toString();
		templates.findViewById(R.id.device_config_saveBtn).performClick();
		// The template screen was built on its own, so its result is handed back to the edit
		// screen by hand.
		Intent started = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(started, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());

		edit.findViewById(R.id.device_edit_saveBtn).performClick();
		// Waited for, since the screen finishes only after the save has gone through.
		AppHarness.waitFor("the edit saved", edit::isFinishing, 10000);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("Desk lamp", lamp.name);
		assertEquals("3F", lamp.floor);
		assertEquals("Kitchen", lamp.place);
		assertEquals(type + ".png", device(LAMP_MAC).getImgPath());

		// A pause and resume makes the list fetch again and show the lamp under its new 3F header.
		listController.pause().resume();
		waitShown(a, "[[1F], Fan:off, [3F], Desk lamp:on]");
	}

	@Test
	@Config(qualifiers = "zh")
	public void chineseListShowsTheWeatherOfThePlace() {
		DeviceTreeListActivity a = openList(4);
		AppHarness.waitFor("the weather", () -> "晴".equals(
				((TextView) a.findViewById(R.id.device_weather_text)).getText().toString()), 10000);
		assertEquals("Shanghai", ((TextView) a.findViewById(R.id.device_weather_local)).getText().toString());
		assertTrue(a.findViewById(R.id.device_weather_content).isShown());
	}

	@Test
	public void englishListHidesTheWeather() {
		DeviceTreeListActivity a = openList(4);
		assertFalse(a.findViewById(R.id.device_weather_content).isShown());
		assertNotNull(a.findViewById(R.id.device_weather_text));
	}
}
