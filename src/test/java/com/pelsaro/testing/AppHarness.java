/*
 * Drives the app under Robolectric as Android and a user would. The constructor starts a
 * StandInServer and points the app's preferences at it. start builds activities through their
 * lifecycle and keeps their controllers for resume. idle and waitFor advance the main looper while
 * the test thread sleeps, so background threads can post their results. nextStarted, startedIntent
 * and follow take intents from the shadow application's queue of started activities, and login and
 * loginToTabs chain these into the app's own log-in flow. The remaining static helpers read views
 * and fake a Wi-Fi connection.
 */
package com.pelsaro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsaro.base.EAApplication;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.main.MAppMainListActivity;
import com.pelsaro.easmartpower.phone.user.LoginActivity;
import com.pelsaro.view.BadgeView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import standin.server.Account;
import standin.server.Device;
import standin.server.StandInServer;

/**
 * Does the host's part for the job tests and the start program: points the app's settings at the stand-in server
 * and at loopback, starts activities as Android would, runs the main looper while the app's background tasks work,
 * and follows the activities the app starts.
 */
public final class AppHarness {

	/**
	 * Tests reach into this object directly to add accounts, devices and log entries, or to check
	 * what the app sent.
	 */
	public final StandInServer server;

	public AppHarness() throws Exception {
		server = StandInServer.start(0);
		pointAt(server.serviceUrl());
	}

	/** The two settings that say where the app talks to: the service address and the LAN address. */
	public static void pointAt(String serviceUrl) {
		Context ctx = RuntimeEnvironment.getApplication();
		// commit returns once the values are stored, so an activity started right after reads the
		// new addresses.
		ctx.getSharedPreferences(PreferenceUtil.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putString(PreferenceUtil.KEY_SERVICE_URL, serviceUrl)
				.putString(PreferenceUtil.KEY_DEVICE_BROADCAST_ADDRESS, "127.0.0.1").commit();
		PreferenceUtil.getServiceUrl(ctx);
	}

	public void stop() {
		server.stop();
	}

	/**
	 * Logs in through the app's own log-in screen with an account the stand-in holds (created here), as a user
	 * would after the start; returns the home screen it lands on.
	 */
	public MAppMainListActivity login(String user, String password) {
		server.addAccount(user, password);
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.core_login_username)).setText(user);
		((EditText) login.findViewById(R.id.core_login_password)).setText(password);
		login.findViewById(R.id.core_login_btn).performClick();
		// follow fails if the first activity the app starts is not the home screen, or if nothing
		// starts within 10 s.
		return follow(MAppMainListActivity.class, 10000);
	}

	/**
	 * Logs in (as {@link #login}) a user who has a socket at the stand-in (one is bound if the user has none) and waits
	 * until the home screen's device list refresh has found it and shows the tab layout with the bottom bar; the first
	 * layout's guide, started before that, is passed over.
	 */
	public MAppMainListActivity loginToTabs(String user, String password) {
		Account account = server.addAccount(user, password);
		// A device is bound only when the account has none, so a test that bound its own socket
		// keeps it.
		if (server.devicesOf(account).isEmpty()) {
			server.bind(account, "AABBCCDDEE00", Device.ROLE_OWNER);
		}
		MAppMainListActivity home = login(user, password);
		// waitFor counts an exception from the condition as not yet, so a lookup that fails before
		// the tab layout exists just retries.
		waitFor("the bottom bar", () -> home.findViewById(R.id.core_bottom_more).isShown(), 10000);
		// Clears the queue, including the guide, so the caller's next nextStarted sees only what
		// it triggers itself.
		skipStarted();
		return home;
	}

	/** Passes over the activities the app asked to start so far. */
	public static void skipStarted() {
		// Each call removes one intent from the queue, so the loop ends once the queue is empty.
		while (nextStarted() != null) {
			// passed over
		}
	}

	public static <A extends Activity> A start(Class<A> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <A extends Activity> A start(Class<A> cls, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the returned activity is on
		// screen with its views laid out.
		ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
		// The controller is kept for resume. Weak keys let finished activities be collected; an
		// activity not started here has no entry, so resume cannot be used on it.
		controllers.put(c.get(), c);
		idle(200);
		return c.get();
	}

	private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<Activity, ActivityController<?>>();

	/** Brings an activity started here back to the front (pause, resume), as when the screens above it close. */
	public static void resume(Activity a) {
		// Pausing and resuming runs the activity's onPause and onResume again, which is where a
		// screen refreshes when it comes back.
		controllers.get(a).pause().resume();
		idle(200);
	}

	/** Runs the main looper (advancing its clock by ms in small steps) while background tasks finish. */
	public static void idle(long ms) {
		// t runs 0, 50, … up to ms inclusive. idle(100) therefore gives 150 ms of looper time and
		// 30 ms of real sleep, and idle(0) still runs one step. The real sleeps let other threads
		// finish work they then post to the looper.
		for (long t = 0; t <= ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(10);
		}
	}

	/** Runs the main looper until the condition holds (at most timeoutMs of real time). */
	public static void waitFor(String what, Callable<Boolean> condition, long timeoutMs) {
		// The deadline is in real time, not looper time, because the app's network threads run on
		// the wall clock.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				// A null result counts as false, like an exception.
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
			} catch (Exception e) {
				// not yet
			}
			// The check comes after the condition, so the condition always runs at least once, and
			// a condition that is true at the deadline still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	/** The next activity the app asked to start (by startActivity or startActivityForResult), or null. */
	public static Intent nextStarted() {
		Application app = RuntimeEnvironment.getApplication();
		// getNextStartedActivity removes the intent it returns, so each started activity is seen
		// only once.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits for the app to start an activity of the class (others it starts meanwhile, e.g. guides, are passed over). */
	public static Intent startedIntent(Class<?> cls) {
		// A one-slot array lets the lambda store the match, since a captured local must stay
		// effectively final.
		final Intent[] found = new Intent[1];
		waitFor("start of " + cls.getSimpleName(), () -> {
			Intent i = nextStarted();
			// Intents of other classes and intents without a component are taken from the queue
			// and dropped.
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				found[0] = i;
			}
			return found[0] != null;
		}, 10000);
		return found[0];
	}

	/** Waits until the app starts an activity, checks its class and starts it as Android would. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A follow(Class<A> expected, long timeoutMs) {
		final Intent[] next = new Intent[1];
		// The first intent taken is kept whatever its class; the check below then fails the test
		// on a different activity.
		waitFor("start of " + expected.getSimpleName(), () -> (next[0] = nextStarted()) != null, timeoutMs);
		String name = next[0].getComponent().getClassName();
		if (!name.equals(expected.getName())) {
			throw new AssertionError("started " + name + ", expected " + expected.getName());
		}
		return start(expected, next[0]);
	}

	public static EAApplication ea() {
		return (EAApplication) RuntimeEnvironment.getApplication();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The phone on the Wi-Fi ssid (Robolectric starts on mobile data). */
	public static void onWifi(String ssid) {
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi NetworkInfo replaces the default mobile one, both as the Wi-Fi entry
		// and as the active network.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setSSID(ssid);
	}

	/** Row i of the list's adapter (header rows not counted) as the list shows it, after a layout pass. */
	public static View row(ListView list, int i) {
		// A fixed 480×4000 pass makes the list create child views without a real window; only rows
		// that fit in that height get children.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// The child index counts header rows and subtracts the first visible position. With one
		// header and position 0 visible, row 2 is child 3.
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** The number the badge on the top bar's text button shows, or null while it is hidden. */
	public static String badge(Activity a) {
		ViewGroup button = (ViewGroup) a.findViewById(R.id.common_top_rightTextBtn);
		// The badge is expected as the button's last child. Any other view there gives null.
		View badge = button.getChildAt(button.getChildCount() - 1);
		return badge instanceof BadgeView && badge.isShown() ? ((TextView) badge).getText().toString() : null;
	}

	/** Texts of the views that are shown, in layout order. */
	public static List<String> visibleTexts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is invisible or gone prunes its whole subtree, including visible children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so their texts are collected. Text that is only
		// whitespace is skipped, and the rest is trimmed.
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		// Depth-first pre-order makes the list follow the order of the views in the layout.
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restoring the interrupt flag keeps the interruption visible to the caller; the sleep
			// just ends early.
			Thread.currentThread().interrupt();
		}
	}
}
