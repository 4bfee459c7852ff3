// Stand-in for the Weibo SDK (sharing and sign-in service; not rebuilt): a text to share.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
	public String text;
}
