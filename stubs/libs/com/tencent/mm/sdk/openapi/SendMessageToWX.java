// Stand-in for the WeChat SDK (sharing service; not rebuilt): sharing a message; scene 0 chat,
// 1 moments, 2 favourites.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;
	}
}
