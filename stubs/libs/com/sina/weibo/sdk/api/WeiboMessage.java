// Stand-in for the Weibo SDK (sharing and sign-in service; not rebuilt): a message with one media object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
