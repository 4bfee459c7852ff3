// Stand-in for the Weibo sign-in SDK (sign-in service; not rebuilt): the app's registration (key, redirect
// address, scope) that SsoHandler signs in with.
package com.weibo.sdk.android;

public class Weibo {

	private static Weibo instance;

	public final String appKey;
	public final String redirectUrl;
	public final String scope;

	private Weibo(String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
		if (instance == null || !instance.appKey.equals(appKey)) {
			instance = new Weibo(appKey, redirectUrl, scope);
		}
		return instance;
	}
}
