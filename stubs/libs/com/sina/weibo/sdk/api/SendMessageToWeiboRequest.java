// Stand-in for the Weibo SDK (sharing and sign-in service; not rebuilt): a request to share a WeiboMessage.
package com.sina.weibo.sdk.api;

public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;
}
