// Stand-in for the Weibo SDK (sharing and sign-in service; not rebuilt): a message with a text and an image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
