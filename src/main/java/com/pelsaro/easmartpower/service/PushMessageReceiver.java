/*
 * Turns each push broadcast into the push screen by copying the intent's extras, unchanged, into
 * an intent for PushMessageReciverActivity. A gas alarm starts the alarm tone service and posts a
 * high-importance notification whose tap opens that same screen. Any other push starts the screen
 * directly. Broadcasts without extras are dropped.
 */
package com.pelsaro.easmartpower.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.velneria.vo.enums.PushEnum;
import com.pelsaro.commons.PushManager;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.push.PushMessageReciverActivity;

/**
 * 推送消息接收: the push service delivers each push Bundle (see PushManager) here. A gas alarm sounds
 * (AlarmPlayService) and shows a notification; opening it shows the push screen, which stops the sound.
 * Every other push opens the push screen at once.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH = "com.pelsaro.easmartpower.action.PUSH_MESSAGE";
	private static final String CHANNEL_ID = "alarm";
	/**
	 * With a fixed id, a new gas alarm replaces the earlier notification instead of adding a
	 * second one.
	 */
	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		Intent screen = new Intent(context, PushMessageReciverActivity.class);
		screen.putExtras(bundle);
		// A receiver's Context is not an activity, so starting an activity from it requires a new
		// task.
		screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The operation code of the push decides the path, and only PushEnum.GAS takes the
		// notification route.
		if (PushEnum.fromValue(PushManager.getPushInfo(bundle).getOp()) == PushEnum.GAS) {
			context.startService(new Intent(context, AlarmPlayService.class));
			showNotification(context, PushManager.getPushMessage(bundle), screen);
		} else {
			context.startActivity(screen);
		}
	}

	private void showNotification(Context context, String msg, Intent screen) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist from Android 8.0 on. Creating a channel whose id already
		// exists leaves it as it is, so this can run on every alarm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.users_push_channel), NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT means a later alarm's extras replace those of an
		// earlier pending intent, matching the single notification id.
		PendingIntent open = PendingIntent.getActivity(context, 0, screen,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.v12_device_operate_edit_gas).setContentTitle(msg)
				.setContentText(context.getString(R.string.users_gas_stop)).setContentIntent(open).setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
