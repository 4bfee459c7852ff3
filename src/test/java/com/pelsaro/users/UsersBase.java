/*
 * Gives each test a fresh AppHarness whose server holds an owner and a user (sam), both bound to
 * the one socket MAC, and stops the harness after the test. Tests call loginAndSelect, which logs
 * in and selects the socket, and then openUsers, which starts the users screen and waits for its
 * head line. device() reads the server's record of the socket, so tests can check roles on the
 * server side.
 */
package com.pelsaro.users;

import static com.pelsaro.testing.AppHarness.ea;
import static com.pelsaro.testing.AppHarness.text;

import android.content.Intent;

import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.user.PowerUserListActivity;
import com.pelsaro.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.Device;

/** Set-up shared by the users, log and push tests: an owner and a user of one socket in the stand-in server. */
abstract class UsersBase {

	static final String MAC = "AABBCCDDEE51";

	AppHarness app;
	Account owner;
	Account sam;

	@Before
	public void setUp() throws Exception {
		app = new AppHarness();
		// Cleared here so the tests' latest-toast checks only see toasts raised during this test.
		ShadowToast.reset();
		owner = app.server.addAccount("own@example.com", "pw-own");
		sam = app.server.addAccount("sam@example.com", "pw-sam");
		app.server.bind(owner, MAC, Device.ROLE_OWNER);
		app.server.bind(sam, MAC, Device.ROLE_USER);
	}

	@After
	public void tearDown() {
		app.stop();
	}

	Device device() {
		return app.server.devices.get(MAC);
	}

	/** Logs in, waits for the home screen's device list refresh and selects the socket as the device list does. */
	void loginAndSelect(Account user, String password) {
		app.loginToTabs(user.userName, password);
		// Only MAC is bound, so a list of one entry means the socket has arrived, and index 0 on
		// the next line is that socket.
		AppHarness.waitFor("the device list", () -> ea().getAllDeviceList().size() == 1, 10000);
		ea().setCurSelectedIndex(0);
	}

	/** The users screen as the device page starts it (doStartActivityForResult, request 2), once its list is loaded. */
	PowerUserListActivity openUsers() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PowerUserListActivity.class);
		intent.putExtra("REQUEST", 2);
		PowerUserListActivity a = AppHarness.start(PowerUserListActivity.class, intent);
		AppHarness.waitFor("the users", () -> text(a, R.id.power_user_headInfo).length() > 0, 10000);
		return a;
	}

}
