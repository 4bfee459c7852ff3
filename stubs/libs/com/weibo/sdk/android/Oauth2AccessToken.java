// Stand-in for the Weibo sign-in SDK (sign-in service; not rebuilt): a sign-in token and its lifetime
// (expires_in, seconds from now).
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {

	private final String token;
	private final long expiresTime;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
			// no lifetime: the token is not valid
		}
		this.expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}
}
