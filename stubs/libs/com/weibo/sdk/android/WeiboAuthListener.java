// Stand-in for the Weibo sign-in SDK (sign-in service; not rebuilt): told how a sign-in ended.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onWeiboException(WeiboException e);

	void onCancel();
}
