/*
 * Covers the app's start, login and the loss of a session by driving real activities through
 * AppHarness and its server. Tests use follow to wait for the next screen of a given class,
 * waitFor to poll a condition, and the server's session map to see when and how often the app
 * logged in. The session test expires one session and clears all of them, then checks that the app
 * logs in again for an expired session and logs out for a deleted one.
 */
package com.pelsaro.core;

import static com.pelsaro.testing.AppHarness.ea;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.main.MAppMainListActivity;
import com.pelsaro.easmartpower.phone.device.DeviceTreeListActivity;
import com.pelsaro.easmartpower.phone.init.InitActivity;
import com.pelsaro.easmartpower.phone.more.WelcomeActivity;
import com.pelsaro.easmartpower.phone.user.LoginActivity;
import com.pelsaro.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Device;
import standin.server.StandInServer;

/** Jobs 1-3: the start, log-in, and the expired / deleted session. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

	/**
	 * A new harness is created for each test and stopped in tearDown.
	 */
	private AppHarness app;

	@Before
	public void setUp() throws Exception {
		app = new AppHarness();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void startLeadsThroughWelcomeToLogin() {
		// With no stored login, the start goes Init, then Welcome, then Login.
		AppHarness.start(InitActivity.class);
		AppHarness.follow(WelcomeActivity.class, 5000);
		LoginActivity login = AppHarness.follow(LoginActivity.class, 5000);
		assertTrue(login.findViewById(R.id.core_login_btn).isShown());
	}

	@Test
	public void rightPasswordLandsHomeAndWrongOneStays() {
		MAppMainListActivity home = app.login("ann@example.com", "secret1");
		new Instrumentation().callActivityOnSaveInstanceState(home, new Bundle()); // the state kept for a restart
		assertEquals("ann@example.com", ea().getCurUser().getUserName());
		// A correct login creates exactly one server session.
		assertEquals(1, app.server.sessions.size());
		AppHarness.skipStarted(); // the home layout's guide

		LoginActivity login = AppHarness.start(LoginActivity.class);
		((EditText) login.findViewById(R.id.core_login_username)).setText("ann@example.com");
		((EditText) login.findViewById(R.id.core_login_password)).setText("wrong");
		login.findViewById(R.id.core_login_btn).performClick();
		// A wrong password shows a toast, starts no screen and adds no session.
		AppHarness.waitFor("the failure toast", () -> ShadowToast.getTextOfLatestToast() != null, 5000);
		assertNull(AppHarness.nextStarted());
		assertEquals(1, app.server.sessions.size());

		// The old toast is cleared so the wait can only match a new one; with the harness stopped
		// the retry cannot reach the server and must show core_login_fail.
		ShadowToast.reset();
		app.stop();
		login.findViewById(R.id.core_login_btn).performClick();
		AppHarness.waitFor("the failure toast", () -> login.getString(R.string.core_login_fail)
				.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void expiredSessionLogsInAgainAndDeletedOneLogsOut() {
		// Bob owns one device, which is why the list is later expected to hold exactly 1.
		app.server.bind(app.server.addAccount("bob@example.com", "secret2"), "AABBCCDDEE01", Device.ROLE_OWNER);
		LoginActivity login = AppHarness.start(LoginActivity.class);
		((EditText) login.findViewById(R.id.core_login_username)).setText("bob@example.com");
		((EditText) login.findViewById(R.id.core_login_password)).setText("secret2");
		((CheckBox) login.findViewById(R.id.core_login_auto)).setChecked(true);
		login.findViewById(R.id.core_login_btn).performClick();
		AppHarness.follow(MAppMainListActivity.class, 10000);
		// The only session is kept so the wait can tell when the session id has changed.
		StandInServer.Session first = app.server.sessions.values().iterator().next();
		// Expiring it makes the list's next request hit a timed-out session.
		app.server.expireSession(first.id);

		DeviceTreeListActivity devices = AppHarness.start(DeviceTreeListActivity.class);
		// the list of home's first refresh may be there already: wait for the new session as well
		AppHarness.waitFor("the list after a second log-in", () -> !first.id.equals(ea().getCurUser().getSessionId())
				&& ea().getAllDeviceList().size() == 1, 10000);

		// a new start: the auto-login takes the stored session, timed out, and logs in again
		int sessions = app.server.sessions.size();
		// Intents already started are skipped, so follow sees the screens of the new start.
		AppHarness.skipStarted();
		AppHarness.start(InitActivity.class);
		AppHarness.follow(WelcomeActivity.class, 5000);
		MAppMainListActivity home = AppHarness.follow(MAppMainListActivity.class, 5000);
		AppHarness.waitFor("a log-in again", () -> app.server.sessions.size() > sessions, 10000);
		AppHarness.waitFor("the bottom bar", () -> home.findViewById(R.id.core_bottom_more).isShown(), 10000);

		// Clearing every server session makes the next request meet a deleted session, not an
		// expired one.
		app.server.sessions.clear();
		DeviceTreeListActivity again = AppHarness.start(DeviceTreeListActivity.class);
		// the list's progress dialog of before is an AlertDialog too: wait for the logged-out one
		AppHarness.waitFor("the logged-out dialog", () -> again.getString(R.string.core_logout_title)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the logged-out dialog leads to the login screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls nextStarted until it returns an intent for LoginActivity.
		AppHarness.waitFor("the log-in screen", () -> {
			android.content.Intent next = AppHarness.nextStarted();
			return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
		}, 5000);
		// The device list finishes once the user is sent back to the login screen.
		assertTrue(again.isFinishing());
	}
}
