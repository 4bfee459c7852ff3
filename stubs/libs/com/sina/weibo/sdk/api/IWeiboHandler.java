// Stand-in for the Weibo SDK (sharing and sign-in service; not rebuilt): the handler of Weibo's answers.
package com.sina.weibo.sdk.api;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
