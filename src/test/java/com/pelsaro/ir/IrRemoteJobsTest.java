/*
 * Runs the IR remote jobs end to end: remotes held on the server come to the phone, and remotes
 * are added, edited, learned, grouped, put on the home screen and deleted. Each change is checked
 * in the app's controller list, at the socket with its IR box and in the server account's
 * controls. Keys go straight to the socket while the phone is on the socket's Wi-Fi, and through
 * the server otherwise. Screens started for a result are wired together by hand: the test takes
 * the started intent, builds the screen and hands its result back with returnResult.
 */
package com.pelsaro.ir;

import static com.pelsaro.testing.AppHarness.ea;
import static com.pelsaro.testing.AppHarness.onWifi;
import static com.pelsaro.testing.AppHarness.startedIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsaro.controller.attach.AttachShortCutController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.attach.AttachAirRecordListActivity;
import com.pelsaro.easmartpower.phone.attach.AttachControllerCombListActivity;
import com.pelsaro.easmartpower.phone.attach.AttachControllerCommonActivity;
import com.pelsaro.easmartpower.phone.attach.AttachControllerEditActivity;
import com.pelsaro.easmartpower.phone.attach.AttachControllerGroupActivity;
import com.pelsaro.easmartpower.phone.attach.AttachControllerListActivity;
import com.pelsaro.easmartpower.phone.attach.AttachCustomAddButtonActivity;
import com.pelsaro.easmartpower.phone.attach.AttachGuideStudyActivity;
import com.pelsaro.easmartpower.phone.device.DeviceTreeListActivity;
import com.pelsaro.testing.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Device;

/** Jobs 27-32: IR remotes, from the log-in, against the stand-in server and the stand-in socket with an IR box. */
@RunWith(RobolectricTestRunner.class)
public class IrRemoteJobsTest extends IrTestBase {

	/**
	 * Job 27: the remotes the server holds come to a new phone (getControls), in the socket's row of the device
	 * list too (a tap opens one); a key goes to the socket over the LAN on its Wi-Fi, else through the server
	 * (attCtrlOperate).
	 */
	@Test
	public void keyPressReachesSocketOnItsWifiElseThroughServer() {
		// Only power and vol_add come with a code, and those are the two keys pressed below.
		serverRemote("tv1", "01", "Living room", "power=A0010000P", "mute", "back", "menu", "ok", "av_tv",
				"vol_add=A0020000V", "vol_sub", "ch_add", "ch_sub");
		loginWithSocket();
		// The device list is started directly; the remote shows up inside the socket's row, which
		// the test waits for.
		ListView rows = (ListView) AppHarness.start(DeviceTreeListActivity.class).findViewById(android.R.id.list);
		AppHarness.waitFor("the remote in the socket's row", () -> AppHarness.row(rows, 0) != null
				&& byText(rows, "Living room") != null, 10000);
		((View) byText(rows, "Living room").getParent()).performClick();
		AttachControllerCommonActivity fromRow = AppHarness.follow(AttachControllerCommonActivity.class, 5000);
		assertEquals("Living room", ((TextView) fromRow.findViewById(R.id.common_top_title)).getText().toString());
		fromRow.finish();
		drainStarted();

		AttachControllerListActivity list = AppHarness.start(AttachControllerListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.ir_controller_list);
		// One remote, the one the server held.
		assertEquals(1, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(0);
		AttachControllerCommonActivity remote = AppHarness.follow(AttachControllerCommonActivity.class, 5000);
		remote.findViewById(R.id.attach_controller_tv_power).performClick();
		AppHarness.waitFor("the power code at the socket", () -> socket.getIrCodes().size() == 1, 10000);
		// The value A0010000P arrives split: its first four characters as ir_b, and the rest,
		// 0000P, as the code the socket sends.
		assertEquals("A001", socket.getIrCodes().get(0).get("ir_b").getAsString());
		assertEquals("0000P", sentAtSocket(0));

		// On another Wi-Fi the socket is out of reach on the LAN, so the next key goes through the
		// server.
		onWifi("office");
		byText(remote.findViewById(R.id.ir_common_fragment), "V+").performClick();
		final Device d = app.server.deviceOf(MAC);
		AppHarness.waitFor("the volume code at the server", () -> d.irSent.size() == 1, 10000);
		// The server got 0000V from vol_add's A0020000V, and the socket's count stays at 1.
		assertEquals("0000V", d.irSent.get(0).get("ir_k").getAsString());
		assertEquals(1, socket.getIrCodes().size());
	}

	/**
	 * Job 28: a TV remote added with type, brand and model (getControlCode) and name comes with the codes another
	 * user learned for that model (getOtherControl), opens, is listed, is stored on the server by the sync, and
	 * its edit (a new name) is synced too.
	 */
	@Test
	public void addAndEditTvRemoteSyncsToServer() {
		JsonObject other = serverRemote("o1", "01", "Their TV", "power=E0010000P");
		other.addProperty("text2", "TCL");
		other.addProperty("text3", "L32F");
		// Moved from this account to another one, so it can reach the phone only as a model
		// another user learned.
		account().controls.remove("o1");
		app.server.addAccount("other@example.com", "x").controls.put("o1", other);
		loginWithSocket();
		AttachControllerListActivity list = AppHarness.start(AttachControllerListActivity.class);
		list.findViewById(R.id.ir_controller_list_add).performClick();
		Intent editIntent = AppHarness.nextStarted();
		AttachControllerEditActivity edit = AppHarness.start(AttachControllerEditActivity.class, editIntent);
		drainStarted(); // the first-use guide
		// Type 0, the TV; the popup's type list has four entries.
		pickType(edit, 0);
		assertEquals(4, ((ListView) popup().findViewById(R.id.attach_edit_typeList)).getAdapter().getCount());
		// Brand and model match the other user's remote, so its codes are offered.
		pick(edit, R.id.attach_edit_secondClazzContent, "TCL");
		pick(edit, R.id.attach_edit_thridClazzContent, "L32F");
		((EditText) edit.findViewById(R.id.attach_edit_nameEdt)).setText("Living TV");
		edit.findViewById(R.id.attach_edit_saveBtn).performClick();
		// The save starts the remote screen, which is taken from the started intents and built
		// here.
		AttachControllerCommonActivity remote = AppHarness.start(AttachControllerCommonActivity.class,
				startedIntent(AttachControllerCommonActivity.class));
		assertEquals("Living TV", ((TextView) remote.findViewById(R.id.common_top_title)).getText().toString());

		// The object before the sync; the sync replaces it, which the wait below detects by
		// identity.
		final Object added = ea().getControllers().get(0);
		// The list gets the edit screen's result; the sync that follows is waited for next.
		returnResult(list, editIntent, edit);
		AppHarness.waitFor("the sync", () -> ea().getControllers().get(0) != added, 10000);
		final String id = ea().getControllers().get(0).getId();
		JsonObject stored = account().controls.get(id);
		assertEquals("TCL", stored.get("text2").getAsString());
		assertEquals("L32F", stored.get("text3").getAsString());
		// The power code learned by the other user now sits in this remote's stored keys.
		assertEquals("E0010000P", stored.getAsJsonArray("keys").get(0).getAsJsonObject().get("value").getAsString());
		ListView lv = (ListView) list.findViewById(R.id.ir_controller_list);
		assertEquals(1, lv.getAdapter().getCount());

		// The listener is called directly on the only row; the popup's edit starts the edit screen
		// again.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		popup().findViewById(R.id.ir_list_menu_edit).performClick();
		editIntent = AppHarness.nextStarted();
		edit = AppHarness.start(AttachControllerEditActivity.class, editIntent);
		((EditText) edit.findViewById(R.id.attach_edit_nameEdt)).setText("Lounge TV");
		edit.findViewById(R.id.attach_edit_saveBtn).performClick();
		AppHarness.waitFor("the edit saved", edit::isFinishing, 10000);
		returnResult(list, editIntent, edit);
		AppHarness.waitFor("the name on the server",
				() -> "Lounge TV".equals(account().controls.get(id).get("name").getAsString()), 10000);
	}

	/**
	 * Job 28: the TV's guide adds a set-top box (template keys, its socket from the socket list), whose guide
	 * combines it with the TV: one remote with two tabs, synced.
	 */
	@Test
	public void setTopBoxAddedFromTvGuideIsCombinedWithTheTv() {
		serverRemote("tv1", "01", "Living room", "power", "mute");
		loginWithSocket();
		AttachControllerCommonActivity tv = openRemote("Living room");
		// Opening a TV remote starts its learn guide; here its last page offers adding a set-top
		// box.
		runGuide(AppHarness.nextStarted(), R.string.ir_guide_btn_add_stb);
		Intent editIntent = startedIntent(AttachControllerEditActivity.class);
		// The TV screen finishes when the guide leads on to the new remote's edit screen.
		assertTrue(tv.isFinishing());
		AttachControllerEditActivity edit = AppHarness.start(AttachControllerEditActivity.class, editIntent);
		pick(edit, R.id.attach_edit_secondClazzContent, "Huawei");
		pick(edit, R.id.attach_edit_thridClazzContent, "EC6108");
		((EditText) edit.findViewById(R.id.attach_edit_nameEdt)).setText("Box");
		// The box's socket is chosen in the socket list screen and handed back to the edit screen.
		edit.findViewById(R.id.attach_edit_combDeviceContent).performClick();
		Intent c = AppHarness.nextStarted();
		AttachControllerCombListActivity sockets = AppHarness.start(AttachControllerCombListActivity.class, c);
		shadowOf((ListView) sockets.findViewById(R.id.ir_select_list)).performItemClick(0);
		returnResult(edit, c, sockets);
		edit.findViewById(R.id.attach_edit_saveBtn).performClick();
		AttachControllerCommonActivity stb = AppHarness.start(AttachControllerCommonActivity.class,
				startedIntent(AttachControllerCommonActivity.class));
		// The new box is now the current remote, with code 02.
		assertEquals("02", ea().getCurControllerInfo().getCode());
		runGuide(startedIntent(AttachGuideStudyActivity.class), R.string.ir_guide_btn_comb);
		AppHarness.waitFor("the TV with its tabs", () -> stb.findViewById(R.id.ir_common_tabs).isShown(), 10000);
		assertEquals("Living room", ((TextView) stb.findViewById(R.id.common_top_title)).getText().toString());
		// After combining there is still one entry, the TV, with the box reached through its tab.
		assertEquals(1, ea().getControllers().size());
		stb.findViewById(R.id.ir_common_tab_stb).performClick();
		assertEquals("Box", ((TextView) stb.findViewById(R.id.common_top_title)).getText().toString());

		sync(stb);
		String stbId = ea().getControllers().get(0).getCombSettingId();
		// The box's template gives it nine keys on the server.
		assertEquals(9, account().controls.get(stbId).getAsJsonArray("keys").size());
		assertEquals(MAC, account().controls.get(stbId).get("combDeviceMac").getAsString());
		// The TV refers to the box by the box's id, which is how the server records the
		// combination.
		assertEquals(stbId, account().controls.get("tv1").get("combSettingId").getAsString());
	}

	/** runs a learn guide: start learning, learn power at the socket, then the last page's button */
	private void runGuide(Intent g, int lastButton) {
		AttachGuideStudyActivity guide = AppHarness.start(AttachGuideStudyActivity.class, g);
		final View root = guide.findViewById(R.id.attach_guide_start_main);
		// Start, then learn; the socket answers the learn, and the last page comes only after
		// that, so it is waited for.
		byText(root, guide.getString(R.string.ir_guide_btn_start)).performClick();
		AppHarness.idle(100);
		byText(root, guide.getString(R.string.ir_guide_btn_learn)).performClick();
		final String last = guide.getString(lastButton);
		AppHarness.waitFor("the last page", () -> byText(root, last) != null, 10000);
		byText(root, last).performClick();
		AppHarness.idle(200);
		// Pressing the last page's button always finishes the guide.
		assertTrue(guide.isFinishing());
	}

	/** Job 29: a key learned in study mode is stored, synced, and sent afterwards. */
	@Test
	public void learnedTvKeyIsStoredSyncedAndSent() {
		serverRemote("tv1", "01", "Living room", "power=A0010000P", "mute", "back", "menu", "ok", "av_tv", "vol_add");
		loginWithSocket();
		AttachControllerCommonActivity remote = openRemote("Living room");
		View volume = byText(remote.findViewById(R.id.ir_common_fragment), "V+");
		// V+ has no code yet, so its button is disabled until it is learned.
		assertFalse(volume.isEnabled());
		// Turns study mode on, so the next key press learns instead of sending.
		remote.findViewById(R.id.common_top_rightTextBtn).performClick();
		// What the socket learns next: C001 and 0000V2, stored joined as C0010000V2.
		socket.setNextLearnedCode("C001", "0000V2");
		volume.performClick();
		AppHarness.waitFor("the learned code", () -> "C0010000V2".equals(storedKey("tv1", "vol_add").getValue()), 10000);
		remote.findViewById(R.id.common_top_rightTextBtn).performClick();
		// Study mode off again, so this press sends the learned code.
		volume.performClick();
		AppHarness.waitFor("the learned code at the socket", () -> socket.getIrCodes().size() == 1, 10000);
		assertEquals("0000V2", sentAtSocket(0));
		sync(remote);
		// Key index 6 is vol_add, the seventh key given for the remote: power, mute, back, menu,
		// ok, av_tv, vol_add.
		assertEquals("C0010000V2", account().controls.get("tv1").getAsJsonArray("keys").get(6).getAsJsonObject()
				.get("value").getAsString());
	}

	/** Job 29: air remote: learn power and a model/temperature/wind key, use them; the record list shows the key. */
	@Test
	public void airKeysLearnedUsedAndListed() {
		serverRemote("air1", "03", "Bedroom air", "power");
		loginWithSocket();
		AttachControllerCommonActivity remote = openRemote("Bedroom air");
		socket.setNextLearnedCode("B001", "00PW");
		remote.findViewById(R.id.common_top_rightTextBtn).performClick();
		// In study mode the air remote opens a menu of keys to learn.
		AppHarness.waitFor("the air study menu", () -> popup().findViewById(R.id.ir_air_menu_content).isShown(), 10000);
		popup().findViewById(R.id.ir_air_menu_power).performClick();
		AppHarness.waitFor("the power code", () -> "B00100PW".equals(storedKey("air1", "power").getValue()), 10000);

		socket.setNextLearnedCode("B002", "00C27");
		remote.findViewById(R.id.common_top_rightTextBtn).performClick();
		AppHarness.waitFor("the air study menu", () -> popup().findViewById(R.id.ir_air_menu_content).isShown(), 10000);
		// One step up in temperature from the menu's start, then save; the key is stored as
		// cool-27-low.
		popup().findViewById(R.id.ir_air_menu_tempPlus).performClick();
		popup().findViewById(R.id.ir_air_menu_save).performClick();
		AppHarness.waitFor("the cool key", () -> storedKey("air1", "cool-27-low") != null, 10000);
		assertEquals("B00200C27", storedKey("air1", "cool-27-low").getValue());
		// Saving sends the new key once, before the power key is pressed.
		AppHarness.waitFor("the new key sent", () -> socket.getIrCodes().size() == 1, 10000);
		remote.findViewById(R.id.attach_control_air_power).performClick();
		AppHarness.waitFor("the power key sent", () -> socket.getIrCodes().size() == 2, 10000);
		assertEquals("00C27", sentAtSocket(0));
		assertEquals("00PW", sentAtSocket(1));

		drainStarted();
		remote.findViewById(R.id.attach_control_air_more).performClick();
		AttachAirRecordListActivity records = AppHarness.follow(AttachAirRecordListActivity.class, 5000);
		final ListView lv = (ListView) records.findViewById(R.id.attach_control_list);
		AppHarness.waitFor("the record list", () -> lv.getAdapter() != null, 10000);
		// One record, the cool-27-low key.
		assertEquals(1, lv.getAdapter().getCount());
	}

	/** Job 30: a custom remote (type "99") and its own buttons: add, group (sends the grouped codes), rename, delete. */
	@Test
	public void customButtonsAddGroupRenameDelete() {
		serverRemote("tv1", "01", "Living room", "power=A0010000P", "mute=A0010000M");
		loginWithSocket();
		AttachControllerEditActivity edit = AppHarness.start(AttachControllerEditActivity.class);
		// Type 3, the custom type, whose code is 99 as the assert after the save checks.
		pickType(edit, 3);
		((EditText) edit.findViewById(R.id.attach_edit_secondClazzEdt)).setText("Any");
		((EditText) edit.findViewById(R.id.attach_edit_thridClazzEdt)).setText("One");
		((EditText) edit.findViewById(R.id.attach_edit_nameEdt)).setText("My remote");
		edit.findViewById(R.id.attach_edit_saveBtn).performClick();
		AttachControllerCommonActivity remote = AppHarness.start(AttachControllerCommonActivity.class,
				startedIntent(AttachControllerCommonActivity.class));
		assertEquals("99", ea().getCurControllerInfo().getCode());
		final String c1 = ea().getCurControllerInfo().getId();
		final View page = remote.findViewById(R.id.ir_common_fragment);
		drainStarted();
		// The add button opens the naming screen; custom1 is the first custom button's tag.
		page.findViewWithTag("custom_add").performClick();
		nameButton(remote, "Fan");
		AppHarness.waitFor("the new button", () -> page.findViewWithTag("custom1") != null, 10000);
		final TextView fan = (TextView) page.findViewWithTag("custom1");
		assertEquals("Fan", fan.getText().toString());

		// Study mode on, so a tap on the new button opens its popup with the group choice.
		remote.findViewById(R.id.common_top_rightTextBtn).performClick();
		fan.performClick();
		drainStarted();
		popup().findViewById(R.id.ir_check_group).performClick();
		Intent groupIntent = AppHarness.nextStarted();
		AttachControllerGroupActivity group = AppHarness.start(AttachControllerGroupActivity.class, groupIntent);
		final ListView lv = (ListView) group.findViewById(R.id.ir_group_list);
		// Two learned keys: tv1's power and mute, the keys given with a code.
		AppHarness.waitFor("the learned keys", () -> lv.getAdapter().getCount() == 2, 10000);
		lv.setItemChecked(0, true);
		lv.setItemChecked(1, true);
		group.findViewById(R.id.common_top_rightTextBtn).performClick();
		AppHarness.waitFor("the group saved", group::isFinishing, 10000);
		returnResult(remote, groupIntent, group);
		// The group is stored as remote id and key name pairs joined by commas.
		assertEquals("tv1_power,tv1_mute", storedKey(c1, "custom1").getValue());
		remote.findViewById(R.id.common_top_rightTextBtn).performClick();
		// Study mode off; the grouped button sends both codes, mute's 0000M second.
		fan.performClick();
		AppHarness.waitFor("both codes at the socket", () -> socket.getIrCodes().size() == 2, 10000);
		assertEquals("0000M", sentAtSocket(1));

		// A long click opens the button's edit menu, here to rename it, later to delete it.
		fan.performLongClick();
		drainStarted();
		popup().findViewById(R.id.ir_edit_menu_edit).performClick();
		nameButton(remote, "Fan 2");
		AppHarness.waitFor("the new name", () -> "Fan 2".equals(fan.getText().toString()), 10000);
		assertEquals("Fan 2", storedKey(c1, "custom1").getName());
		fan.performLongClick();
		popup().findViewById(R.id.ir_edit_menu_delete).performClick();
		AppHarness.waitFor("the button gone", () -> page.findViewWithTag("custom1") == null, 10000);
		assertNull(storedKey(c1, "custom1"));
	}

	/** types a button name in the screen the custom page opened and hands it back */
	private void nameButton(AttachControllerCommonActivity remote, String name) {
		// The naming screen was started for a result; its answer goes back to the remote screen by
		// hand.
		Intent i = AppHarness.nextStarted();
		AttachCustomAddButtonActivity add = AppHarness.start(AttachCustomAddButtonActivity.class, i);
		((EditText) add.findViewById(R.id.ir_custom_add_name)).setText(name);
		add.findViewById(R.id.ir_custom_add_ok).performClick();
		returnResult(remote, i, add);
	}

	/**
	 * Job 31: a home-screen shortcut opens its remote on a cold start and sends to the socket; deleting the remote
	 * removes it from the list, the shortcut and (by the sync) the server.
	 */
	@Test
	public void shortcutOpensRemoteAndDeleteRemovesIt() {
		serverRemote("tv1", "01", "Living room", "power=A0010000P");
		loginWithSocket();
		AttachControllerListActivity list = AppHarness.start(AttachControllerListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.ir_controller_list);
		// The listener is called directly on the first row, not reached by a touch.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		popup().findViewById(R.id.ir_list_menu_shortcut).performClick();
		final Application a = RuntimeEnvironment.getApplication();
		// The shortcut install goes out as a broadcast, recorded by Robolectric's application
		// shadow.
		AppHarness.waitFor("the shortcut", () -> !shadowOf(a).getBroadcastIntents().isEmpty(), 10000);
		Intent install = shadowOf(a).getBroadcastIntents().get(0);
		assertEquals("Living room", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

		// Both lists cleared, so nothing loaded at log-in is left for the remote screen opened
		// from the shortcut.
		ea().getDeviceList().clear();
		ea().getControllers().clear();
		AttachControllerCommonActivity remote = AppHarness.start(AttachControllerCommonActivity.class,
				(Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
		assertEquals("Living room", ((TextView) remote.findViewById(R.id.common_top_title)).getText().toString());
		remote.findViewById(R.id.attach_controller_tv_power).performClick();
		AppHarness.waitFor("the power code at the socket", () -> socket.getIrCodes().size() == 1, 10000);
		remote.finish();

		// Synced first, so the server holds the remote before it is deleted.
		sync(list);
		list = AppHarness.start(AttachControllerListActivity.class);
		lv = (ListView) list.findViewById(R.id.ir_controller_list);
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		popup().findViewById(R.id.ir_list_menu_delete).performClick();
		// The delete asks for confirmation in a dialog first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor("the remote gone from the server", () -> account().controls.isEmpty(), 10000);
		assertEquals(0, lv.getAdapter().getCount());
		int last = shadowOf(a).getBroadcastIntents().size() - 1;
		// The last broadcast uninstalls the remote's shortcut.
		assertEquals(AttachShortCutController.ACTION_UNINSTALL, shadowOf(a).getBroadcastIntents().get(last).getAction());
	}

	/** Job 32: the learn guide shows on the first use of a TV remote and learns power; then the tip once, then none. */
	@Test
	public void guidesShowOnFirstUseAsTheFlagsSay() {
		serverRemote("tv1", "01", "Living room", "power", "mute");
		loginWithSocket();
		AttachControllerCommonActivity remote = openRemote("Living room");
		Intent g = AppHarness.nextStarted();
		assertEquals(AttachGuideStudyActivity.class.getName(), g.getComponent().getClassName());
		// SHARETEXT "tv" marks the guide for a TV remote.
		assertEquals("tv", g.getStringExtra("SHARETEXT"));
		socket.setNextLearnedCode("D001", "00PW");
		runGuide(g, R.string.ir_guide_btn_finish);
		assertEquals("D00100PW", storedKey("tv1", "power").getValue());
		// After the guide, study mode is on, as the top right button's text shows.
		TextView study = (TextView) remote.findViewById(R.id.top_rightTextBtn);
		assertEquals(remote.getString(R.string.ir_study_on), study.getText().toString());
		remote.finish();

		drainStarted();
		openRemote("Living room");
		// The second open shows the tip instead, with SHARETEXT "attachTVP".
		assertEquals("attachTVP", AppHarness.nextStarted().getStringExtra("SHARETEXT"));
		openRemote("Living room");
		// The third open starts nothing.
		assertNull(AppHarness.nextStarted());
	}
}
