/*
 * Tests UserLogActivity, the operation log of a socket, on top of UsersBase. The first test seeds
 * twelve log entries and makes one grant through the user list. It then checks the first page, the
 * next page loaded by scrolling to the end, and that a further scroll adds nothing. The second
 * test removes the owner's role on the server, so the load fails and the empty view shows.
 */
package com.pelsaro.users;

import static com.pelsaro.testing.AppHarness.ea;
import static com.pelsaro.testing.AppHarness.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.device.DeviceOperateActivity;
import com.pelsaro.easmartpower.phone.operate.UserLogActivity;
import com.pelsaro.easmartpower.phone.user.PowerUserListActivity;
import com.pelsaro.testing.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.LogEntry;

/** Job 18: the operation log of a socket (UserLogActivity), a first page and the next ones. */
@RunWith(RobolectricTestRunner.class)
public class UserLogTest extends UsersBase {

	private static int rows(ListView list) {
		// The adapter also counts the footer, the loading row, so it is taken off to count only
		// log rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static String op(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.operation)).getText().toString();
	}

	/** The user drags the list to its end and lets go: the footer is shown and the list stops. */
	private static void scrollToEnd(UserLogActivity a, ListView list) {
		// Each row call also runs a layout pass: one before the selection and one after, so the
		// last row is really laid out. The idle scroll state is then given to the activity
		// directly, since nothing scrolls by touch here.
		row(list, 0);
		list.setSelection(list.getAdapter().getCount() - 1);
		row(list, 0);
		a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void logListsOperationsAndLoadsTheNextPage() {
		// Entries start a minute ago, one second apart, so "switch 11" is the newest of them and
		// "switch 0" the oldest.
		long start = System.currentTimeMillis() - 60000;
		for (int i = 0; i < 12; i++) {
			app.server.logs.add(new LogEntry("sam@example.com", MAC, start + i * 1000, "switch " + i));
		}
		app.server.addAccount("kim@example.com", "pw-kim");
		loginAndSelect(owner, "pw-own");
		// the device page's refresh counts the log entries the owner has not read: 2 bindings, 12 switches
		AppHarness.start(DeviceOperateActivity.class);
		AppHarness.waitFor("the unread count", () -> ea().getCurDeviceInfo().getLogCount() == 14, 10000);
		PowerUserListActivity users = openUsers();
		// The user list's badge shows the same unread count that the device page computed.
		assertEquals("14", AppHarness.badge(users));
		((EditText) users.findViewById(R.id.power_top_add_input)).setText("kim@example.com");
		users.findViewById(R.id.power_top_add_addBtn).performClick();
		AppHarness.waitFor("the grant", () -> app.server.devices.get(MAC).roles.containsKey("kim@example.com"), 10000);

		users.findViewById(R.id.common_top_rightTextBtn).performClick();
		UserLogActivity a = AppHarness.follow(UserLogActivity.class, 5000);
		ListView list = (ListView) a.findViewById(R.id.operationnote);
		AppHarness.waitFor("the first page", () -> rows(list) > 0, 10000);
		// Pages hold ten rows, newest first: the grant is row 0 and "switch 5" row 9.
		assertEquals(10, rows(list));
		assertEquals("grant kim@example.com 02", op(list, 0));
		assertEquals("own@example.com", ((TextView) row(list, 0).findViewById(R.id.username)).getText().toString());
		assertEquals("switch 5", op(list, 9));

		scrollToEnd(a, list);
		AppHarness.waitFor("the second page", () -> rows(list) > 10, 10000);
		// All 15 entries, the grant and the 14 counted above, fill the first page and five rows of
		// the second, ending with the oldest.
		assertEquals(15, rows(list));
		assertEquals("switch 0", op(list, 14));

		scrollToEnd(a, list);
		// After the last page a further scroll loads nothing; the count stays 15 and the empty
		// view stays gone.
		AppHarness.idle(1500);
		assertEquals(15, rows(list));
		assertEquals(View.GONE, a.findViewById(R.id.operation_bg).getVisibility());
	}

	@Test
	public void failedLoadTellsAndShowsTheEmptyLog() {
		loginAndSelect(owner, "pw-own");
		// Without its role on the server, the owner's log request fails, which is what this test
		// needs.
		app.server.devices.get(MAC).roles.remove("own@example.com");
		UserLogActivity a = AppHarness.start(UserLogActivity.class);
		String fail = a.getString(R.string.m_more_partlog_refresh_fail);
		AppHarness.waitFor("the failure toast", () -> fail.equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(0, rows((ListView) a.findViewById(R.id.operationnote)));
		assertTrue(a.findViewById(R.id.operation_bg).isShown());
	}
}
