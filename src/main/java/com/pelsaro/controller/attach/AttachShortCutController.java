/*
 * Builds a launch intent for a given screen class and sends it to the launcher inside an install
 * or uninstall broadcast. addShortcut puts the shortcut info into the launch intent and adds the
 * name and icon. delShortcut sends the name and a launch intent built the same way but without
 * that extra.
 */
package com.pelsaro.controller.attach;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Home-screen shortcuts to a remote: the launcher is asked (by broadcast) to add or remove an icon
 * that opens the remote screen with the shortcut's "shortCutInfo" (BaseControllerActivity).
 */
public class AttachShortCutController {

	public static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
	public static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	public static final String EXTRA_SHORTCUT_INFO = "shortCutInfo";

	/**
	 * @param shortCutInfo the JSON of the AttachShortCutInfo the remote screen opens
	 */
	public void addShortcut(Context context, Class<?> clazz, String name, Bitmap icon, String shortCutInfo) {
		Intent launch = getLaunchIntent(context, clazz, context.getPackageName());
		launch.putExtra(EXTRA_SHORTCUT_INFO, shortCutInfo);
		Intent intent = new Intent(ACTION_INSTALL);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// The launcher's duplicate flag, set false so that no second icon with this name and
		// intent is added.
		intent.putExtra("duplicate", false);
		context.sendBroadcast(intent);
	}

	/** asks the launcher to remove the shortcut of this name that opens this screen */
	public void delShortcut(Context context, Class<?> clazz, String name, String packageName) {
		Intent intent = new Intent(ACTION_UNINSTALL);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// The package here comes from the caller, whereas addShortcut always uses the context's
		// own package.
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getLaunchIntent(context, clazz, packageName));
		context.sendBroadcast(intent);
	}

	private Intent getLaunchIntent(Context context, Class<?> clazz, String packageName) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.setComponent(new ComponentName(packageName, clazz.getName()));
		// NEW_TASK lets the screen start from the launcher outside any task of this app; CLEAR_TOP
		// brings an instance already in the task to the top instead of stacking another.
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return launch;
	}
}
