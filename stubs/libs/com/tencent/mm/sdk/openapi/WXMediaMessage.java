// Stand-in for the WeChat SDK (sharing service; not rebuilt): a message with one media object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** What a message carries (text, web page). */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
