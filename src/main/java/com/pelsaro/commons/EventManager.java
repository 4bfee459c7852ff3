/*
 * Wraps a map of results into a Message on the given handler and queues it, at once or after a
 * delay. sendMsgToHandle is the zero-delay form of sendMsgToHandleDelay.
 */
package com.pelsaro.commons;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;
import java.util.Map;

/**
 * 消息发送: hands a result to a screen's handler as Message(what) whose data Bundle holds each map
 * entry (strings with putString, other values with putSerializable).
 */
public class EventManager {

	public static void sendMsgToHandle(Handler handler, int what, Map<String, ?> info) {
		sendMsgToHandleDelay(handler, what, info, 0);
	}

	public static void sendMsgToHandleDelay(Handler handler, int what, Map<String, ?> info, long delayMillis) {
		// A null handler means there is no screen to receive the result, so the call does nothing.
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		if (info != null) {
			for (Map.Entry<String, ?> entry : info.entrySet()) {
				Object value = entry.getValue();
				if (value instanceof String) {
					data.putString(entry.getKey(), (String) value);
				} else {
					// Every value that is not a String goes through this cast, null included, so
					// map values must be Strings, Serializable or null.
					data.putSerializable(entry.getKey(), (Serializable) value);
				}
			}
		}
		msg.setData(data);
		handler.sendMessageDelayed(msg, delayMillis);
	}
}
