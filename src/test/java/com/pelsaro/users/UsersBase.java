package com.pelsaro.users;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelsaro.base.EAApplication;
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

	static EAApplication eaApp() {
		return (EAApplication) RuntimeEnvironment.getApplication();
	}

	Device device() {
		return app.server.devices.get(MAC);
	}

	/** Logs in, waits for the home screen's device list refresh and selects the socket as the device list does. */
	void loginAndSelect(Account user, String password) {
		app.login(user.userName, password);
		AppHarness.waitFor("the device list", () -> eaApp().getAllDeviceList().size() == 1, 10000);
		eaApp().setCurSelectedIndex(0);
	}

	/** The users screen as the device page starts it (doStartActivityForResult, request 2), once its list is loaded. */
	PowerUserListActivity openUsers() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PowerUserListActivity.class);
		intent.putExtra("REQUEST", 2);
		PowerUserListActivity a = AppHarness.start(PowerUserListActivity.class, intent);
		AppHarness.waitFor("the users", () -> text(a, R.id.power_user_headInfo).length() > 0, 10000);
		return a;
	}

	static String text(android.app.Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** Row i of the list's adapter as the list shows it (after a layout pass). */
	static View row(ListView list, int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}
}
