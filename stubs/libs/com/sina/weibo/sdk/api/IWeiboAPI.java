// Stand-in for the Weibo SDK (sharing and sign-in service; not rebuilt): the API object (see WeiboSDK).
package com.sina.weibo.sdk.api;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboAPI {
	boolean isWeiboAppSupportAPI();

	boolean registerApp();

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);

	boolean responseListener(Intent intent, IWeiboHandler.Response response);

	boolean sendRequest(Activity activity, BaseRequest request);
}
