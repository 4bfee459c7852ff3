// Stand-in for the WeChat SDK (sharing service; not rebuilt): the API object (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * The real IWXAPI declares more methods than these four, among them isWXAppInstalled and
 * unregisterApp.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean openWXApp();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
