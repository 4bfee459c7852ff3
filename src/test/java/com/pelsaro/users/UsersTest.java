/*
 * Runs the users screen against the harness server, as owner and as user, and checks each action
 * both on screen and in the server's roles and logs. The helpers read rows by index from the list
 * view, type into the top input and press add, wait up to 10 s for a toast text, and answer the
 * latest alert dialog. Every test starts with loginAndSelect and then openUsers from UsersBase.
 */
package com.pelsaro.users;

import static com.pelsaro.testing.AppHarness.ea;
import static com.pelsaro.testing.AppHarness.row;
import static com.pelsaro.testing.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.user.PowerUserListActivity;
import com.pelsaro.testing.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.Device;

/** Job 17: the users of a socket (PowerUserListActivity): list, grant, hand over, remark, delete, apply. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest extends UsersBase {

	private static ListView list(PowerUserListActivity a) {
		return (ListView) a.findViewById(R.id.power_user_list);
	}

	private static String rowName(PowerUserListActivity a, int i) {
		return ((android.widget.TextView) row(list(a), i).findViewById(R.id.power_user_item_name)).getText().toString();
	}

	/**
	 * Resets the shadow before clicking, so the next confirm() waits for a fresh dialog instead of
	 * finding this one again.
	 */
	private static void confirm(int button) {
		AppHarness.waitFor("the confirm dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		dialog.getButton(button).performClick();
	}

	private static void add(PowerUserListActivity a, String name) {
		((EditText) a.findViewById(R.id.power_top_add_input)).setText(name);
		a.findViewById(R.id.power_top_add_addBtn).performClick();
	}

	private static void waitToast(String text) {
		AppHarness.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void ownerSeesUsersAndGrantsByPhone() {
		Account kim = app.server.addAccount("kim@example.com", "pw-kim");
		kim.mobile = "13800000003";
		loginAndSelect(owner, "pw-own");
		PowerUserListActivity a = openUsers();
		assertTrue(text(a, R.id.power_user_headInfo).startsWith("own@example.com"));
		// Header and footer views are subtracted, so 1 means sam's row alone; the owner appears in
		// the head line, not as a row.
		assertEquals(1, list(a).getAdapter().getCount() - list(a).getHeaderViewsCount() - list(a).getFooterViewsCount());
		assertEquals("sam@example.com", rowName(a, 0));
		assertTrue(a.findViewById(R.id.power_top_add_content).isShown());

		// The kim account has no binding, but its mobile was set above, so the grant finds it by
		// phone number; it becomes ROLE_ADMIN on the server and the second row.
		add(a, "13800000003");
		waitToast(a.getString(R.string.users_grant_succ));
		assertEquals(Device.ROLE_ADMIN, device().roles.get("kim@example.com"));
		assertEquals("kim@example.com", rowName(a, 1));
	}

	@Test
	public void grantRefusalsLeaveTheListAsItIs() {
		owner.mobile = "13900000001";
		loginAndSelect(owner, "pw-own");
		PowerUserListActivity a = openUsers();
		int logs = app.server.logs.size();
		// An unknown address and then the owner's own phone number are both refused with a toast,
		// and afterwards the server has no new log entries and still two roles.
		add(a, "nobody@example.com");
		waitToast("No user nobody@example.com");
		add(a, "13900000001");
		waitToast(a.getString(R.string.power_user_exit));
		assertEquals(logs, app.server.logs.size());
		assertEquals(2, device().roles.size());
		assertEquals(1, list(a).getAdapter().getCount() - 1);
	}

	@Test
	public void ownerHandsTheSocketOver() {
		loginAndSelect(owner, "pw-own");
		PowerUserListActivity a = openUsers();
		row(list(a), 0).findViewById(R.id.power_user_item_moveBtn).performClick();
		// Confirms the handover on sam's row: sam becomes owner, the old owner drops to
		// ROLE_ADMIN, the head line changes and the add form is hidden from the now non-owner.
		confirm(DialogInterface.BUTTON_POSITIVE);
		AppHarness.waitFor("the new owner", () -> text(a, R.id.power_user_headInfo).startsWith("sam@example.com"), 10000);
		assertEquals(Device.ROLE_OWNER, device().roles.get("sam@example.com"));
		assertEquals(Device.ROLE_ADMIN, device().roles.get("own@example.com"));
		assertEquals("02", ea().getCurDeviceInfo().getRoleCode());
		assertFalse(a.findViewById(R.id.power_top_add_content).isShown());
	}

	@Test
	public void remarkIsKeptOnThePhone() {
		loginAndSelect(owner, "pw-own");
		PowerUserListActivity a = openUsers();
		// The same button opens the remark field on the first press and, relabelled
		// users_remark_save, stores the text on the second.
		row(list(a), 0).findViewById(R.id.power_user_item_remarkBtn).performClick();
		View r = row(list(a), 0);
		((EditText) r.findViewById(R.id.power_user_item_remarkEdit)).setText("Sammy");
		Button save = (Button) r.findViewById(R.id.power_user_item_remarkBtn);
		assertEquals(a.getString(R.string.users_remark_save), save.getText().toString());
		save.performClick();
		assertEquals("Sammy", rowName(a, 0));
		a.finish();

		// A new activity instance must still show the remark, so the remark outlives the screen
		// that set it.
		PowerUserListActivity again = openUsers();
		assertEquals("Sammy", rowName(again, 0));
	}

	@Test
	public void ownerDeletesAUserByLongPress() {
		loginAndSelect(owner, "pw-own");
		PowerUserListActivity a = openUsers();
		// As owner, a long press on sam's row asks for confirmation; after yes, the server keeps
		// only the owner's role.
		row(list(a), 0).performLongClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		AppHarness.waitFor("the deleted row", () -> list(a).getAdapter().getCount() == 1, 10000);
		assertNull(device().roles.get("sam@example.com"));
		assertEquals(1, device().roles.size());
	}

	@Test
	public void userAppliesForAdmin() {
		loginAndSelect(sam, "pw-sam");
		PowerUserListActivity a = openUsers();
		Button apply = (Button) a.findViewById(R.id.power_top_add_addBtn);
		assertEquals(a.getString(R.string.users_apply), apply.getText().toString());
		// A plain user gets an apply button and no input field; pressing it must leave "apply
		// admin" as the server's newest log text.
		assertFalse(a.findViewById(R.id.power_top_add_input).isShown());
		apply.performClick();
		waitToast(a.getString(R.string.core_apply_admin_succ));
		assertEquals("apply admin", app.server.logs.get(app.server.logs.size() - 1).text);
	}

	/** A user's long press on another user's row does nothing; on the own row it drops the socket from the phone. */
	@Test
	public void userLeavesTheSocketFromTheOwnRowOnly() {
		// A second user, tom, gives a row that is not sam's own.
		app.server.bind(app.server.addAccount("tom@example.com", "pw-tom"), MAC, Device.ROLE_USER);
		loginAndSelect(sam, "pw-sam");
		PowerUserListActivity a = openUsers();
		assertEquals("sam@example.com", rowName(a, 0));
		ShadowAlertDialog.reset();
		row(list(a), 1).performLongClick();
		// Gives any dialog 200 ms to appear before checking that none did.
		AppHarness.idle(200);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		row(list(a), 0).performLongClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		AppHarness.waitFor("the screen to close", a::isFinishing, 10000);
		// Leaving closes the screen and empties the phone's device list, while tom's binding on
		// the server stays.
		assertTrue(ea().getAllDeviceList().isEmpty());
		assertEquals(Device.ROLE_USER, device().roles.get("tom@example.com"));
	}
}
