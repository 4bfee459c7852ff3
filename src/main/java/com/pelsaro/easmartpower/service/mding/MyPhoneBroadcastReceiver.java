/*
 * Reacts to phone-state broadcasts while FastMenu_Service.isKuaileTongCalling is set. It reads the
 * current call state and clears the flag once the call is idle or off-hook. While the phone is
 * ringing, it obtains the hidden ITelephony binder by reflection, logs that object's declared
 * methods and invokes answerRingingCall to pick up the call.
 */
package com.pelsaro.easmartpower.service.mding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public class MyPhoneBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "MYPhone";
	public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(TAG, "[Broadcast]" + action);
		// Only the phone-state action is acted on; any other action is just logged.
		if (action.equals(B_PHONE_STATE)) {
			Log.i(TAG, "[Broadcast]PHONE_STATE");
			doReceivePhone(context, intent);
		}

	}

	public void doReceivePhone(Context context, Intent intent) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The state comes from TelephonyManager rather than from the intent extras, so it reflects
		// the call state at the moment this runs.
		int state = telephony.getCallState();

		boolean isKuaileTongCalling = FastMenu_Service.isKuaileTongCalling;
		// With the flag unset, every call state is ignored.
		if (isKuaileTongCalling) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				FastMenu_Service.isKuaileTongCalling = false;
				Log.i(TAG, "[Broadcast]电话挂断=");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				FastMenu_Service.isKuaileTongCalling = false;
				Log.i(TAG, "[Broadcast]通话中=");
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.i(TAG, "[Broadcast]等待接电话=");
				try {
					ITelephony iTelephony = getITelephony(telephony);
					// 此方法能输出class对象中的全部方法
					Method[] hideMethod = iTelephony.getClass().getDeclaredMethods();
					for (int i = 0; i < hideMethod.length; i++) {
						Log.i(TAG, "[Broadcast]method:" + hideMethod[i].getName());
					}

					iTelephony.getClass().getMethod("answerRingingCall").invoke(iTelephony);
					// The flag is cleared only when answerRingingCall returned without throwing;
					// after an exception it stays set, so the next ringing broadcast tries again.
					FastMenu_Service.isKuaileTongCalling = false;
				} catch (Exception e) {
					Log.e(TAG, "[Broadcast]Exception=" + e.getMessage(), e);
				}
				break;
			}
		}

	}

	/**
	 * Invokes the non-public getITelephony method on this TelephonyManager instance; setAccessible
	 * allows the call, and any reflection failure propagates to the caller.
	 */
	public static ITelephony getITelephony(TelephonyManager telephony) throws Exception {
		Method getITelephonyMethod = telephony.getClass().getDeclaredMethod("getITelephony");
		getITelephonyMethod.setAccessible(true);
		return (ITelephony) getITelephonyMethod.invoke(telephony);
	}
}
