// Stand-in for the Weibo SDK (sharing and sign-in service; not rebuilt): a request to share a WeiboMultiMessage.
package com.sina.weibo.sdk.api;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;
}
