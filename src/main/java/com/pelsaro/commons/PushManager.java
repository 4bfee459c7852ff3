/*
 * Reads a push Bundle: the display text with an empty-string fallback, and the op, device MAC and
 * user fields copied into a new JsonPushInfo.
 */
package com.pelsaro.commons;

import android.os.Bundle;

import com.velneria.vo.json.right.JsonPushInfo;

/**
 * 推送消息解析: the push Bundle that the push service delivers (to PushMessageReceiver) holds the text
 * to show ("msg") and the push's fields: "op" (a PushEnum value), "deviceMac" (the device) and
 * "userName" (the phone number or user name of the user it concerns).
 */
public class PushManager {

	public static final String KEY_MSG = "msg";
	public static final String KEY_OP = "op";
	public static final String KEY_MAC = "deviceMac";
	public static final String KEY_NAME = "userName";

	/** @return the text of the push, "" when it has none */
	public static String getPushMessage(Bundle bundle) {
		String msg = bundle.getString(KEY_MSG);
		return msg == null ? "" : msg;
	}

	public static JsonPushInfo getPushInfo(Bundle bundle) {
		JsonPushInfo info = new JsonPushInfo();
		// An absent key gives null from getString, so the matching field stays null.
		info.setOp(bundle.getString(KEY_OP));
		info.setMac(bundle.getString(KEY_MAC));
		// The "userName" value goes into the mobile field of the push info.
		info.setMobile(bundle.getString(KEY_NAME));
		return info;
	}
}
