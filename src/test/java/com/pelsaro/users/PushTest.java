/*
 * Tests the app's push handling on top of UsersBase. push broadcasts an ACTION_PUSH intent with
 * op, device MAC, user name and message, as the push service would. The tests then follow
 * PushMessageReciverActivity when the app starts it and press its dialog's buttons. They check the
 * resulting roles on the StandInServer, the app's device info and the toasts. For a GAS push they
 * also check the AlarmPlayService, its tone and its notification.
 */
package com.pelsaro.users;

import static com.pelsaro.testing.AppHarness.ea;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ToneGenerator;

import com.pelsaro.easmartpower.phone.push.PushMessageReciverActivity;
import com.pelsaro.easmartpower.service.AlarmPlayService;
import com.pelsaro.easmartpower.service.PushMessageReceiver;
import com.pelsaro.testing.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import standin.server.Device;

/** Job 19: push messages delivered to the app's receiver and the push screen they open. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends UsersBase {

	/** The push service hands a push Bundle to the app's receiver. */
	private static void push(String op, String userName, String msg) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_PUSH);
		intent.putExtra("op", op);
		intent.putExtra("deviceMac", MAC);
		intent.putExtra("userName", userName);
		intent.putExtra("msg", msg);
		// Resetting first means dialog() can only find the dialog this push opens, not one left
		// from an earlier push.
		ShadowAlertDialog.reset();
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// The broadcast is handled on the main looper, so the looper must run before the
		// receiver's effects can be seen.
		AppHarness.idle(100);
	}

	private static AlertDialog dialog() {
		AppHarness.waitFor("the push dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void applyPushIsAcceptedAndGrantsTheRight() {
		loginAndSelect(owner, "pw-own");
		push("applyUser", "sam@example.com", "sam@example.com asks for the admin right.");
		PushMessageReciverActivity a = AppHarness.follow(PushMessageReciverActivity.class, 5000);
		// In these tests the negative button accepts the request and grants the admin right, while
		// the positive button refuses it.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHarness.waitFor("the grant", () -> Device.ROLE_ADMIN.equals(device().roles.get("sam@example.com")), 10000);
		AppHarness.waitFor("the push screen to close", a::isFinishing, 5000);
	}

	@Test
	public void gasPushSoundsUntilThePushScreenOpens() {
		Application ctx = RuntimeEnvironment.getApplication();
		// Played tones are recorded statically, so they are cleared before this push.
		ShadowToneGenerator.reset();
		loginAndSelect(owner, "pw-own");
		push("GAS", "own@example.com", "Gas alarm!");
		Intent started;
		// Started services are taken from the queue one by one until the AlarmPlayService intent;
		// others started meanwhile are dropped.
		do {
			started = shadowOf(ctx).getNextStartedService();
		} while (!AlarmPlayService.class.getName().equals(started.getComponent().getClassName()));
		// Robolectric only records startService, so the service is created and its start command
		// run by hand.
		AlarmPlayService service = Robolectric.buildService(AlarmPlayService.class, started).create()
				.startCommand(0, 1).get();
		assertEquals(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, ShadowToneGenerator.getPlayedTones().get(0).type());
		// Registers the service's binder, so a bindService call from the push screen connects to
		// this service.
		shadowOf(ctx).setComponentNameAndServiceForBindService(new ComponentName(ctx, AlarmPlayService.class),
				service.onBind(started));
		// While the alarm sounds, the app starts no screen by itself; the screen opens only from
		// the notification.
		assertNull(AppHarness.nextStarted());

		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The notification's PendingIntent gives back the intent it wraps, and that intent is used
		// to open the screen as a tap would.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		AppHarness.start(PushMessageReciverActivity.class, open);
		AppHarness.waitFor("the sound to stop", () -> shadowOf(service).isStoppedBySelf(), 5000);
		assertEquals("Gas alarm!", ShadowToast.getTextOfLatestToast());
		// Exactly one connection was unbound, which the test takes as the push screen having
		// released the service.
		assertEquals(1, shadowOf(ctx).getUnboundServiceConnections().size());
	}

	/** Refuse only closes; applyOK makes the socket's role admin on this phone; an unknown op is told and closes. */
	@Test
	public void otherPushesAndRefusal() {
		loginAndSelect(sam, "pw-sam");
		push("applyUser", "tom@example.com", "tom asks");
		PushMessageReciverActivity refused = AppHarness.follow(PushMessageReciverActivity.class, 5000);
		// The positive button refuses: the screen closes and no role is added for the asking user.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle(300);
		assertTrue(refused.isFinishing());
		assertFalse(device().roles.containsKey("tom@example.com"));

		push("applyOK", "sam@example.com", "You are an administrator now");
		PushMessageReciverActivity ok = AppHarness.follow(PushMessageReciverActivity.class, 5000);
		// applyOK acts without a dialog; the current device's role code becomes "02" and the
		// screen finishes at once.
		assertEquals("02", ea().getCurDeviceInfo().getRoleCode());
		assertTrue(ok.isFinishing());

		// An op the screen does not know shows its message as a toast and closes.
		push("NEWS", "sam@example.com", "Hello");
		PushMessageReciverActivity other = AppHarness.follow(PushMessageReciverActivity.class, 5000);
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
		assertTrue(other.isFinishing());
	}
}
