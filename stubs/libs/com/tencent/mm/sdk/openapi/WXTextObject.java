// Stand-in for the WeChat SDK (sharing service; not rebuilt): a text to share.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
