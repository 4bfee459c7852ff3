// Stand-in for the Weibo sign-in SDK (sign-in service; not rebuilt): single sign-on. The stand-in signs the
// app in at once: authorize answers onComplete with an access_token made from the app key and the
// time, valid for EXPIRES_IN seconds.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {

	public static final String EXPIRES_IN = "86400";

	private final Weibo weibo;

	/**
	 * This stub ignores the activity, whereas the real handler starts the sign-in screen from it.
	 */
	public SsoHandler(Activity activity, Weibo weibo) {
		this.weibo = weibo;
	}

	public void authorize(final WeiboAuthListener listener, String packageName) {
		final Bundle values = new Bundle();
		values.putString("access_token", weibo.appKey + "-" + System.currentTimeMillis());
		values.putString("expires_in", EXPIRES_IN);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/** The stand-in answers in authorize, so there is no activity result to read. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
