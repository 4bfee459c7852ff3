// Stand-in for the Weibo SDK (sharing and sign-in service; not rebuilt): told when the user declines to install Weibo.
package com.sina.weibo.sdk.api;

public interface IWeiboDownloadListener {
	void onCancel();
}
