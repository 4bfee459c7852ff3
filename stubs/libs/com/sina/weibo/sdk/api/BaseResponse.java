// Stand-in for the Weibo SDK (sharing and sign-in service; not rebuilt): Weibo's answer to a request (errCode 0 success, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api;

public class BaseResponse {
	public int errCode;
	public String transaction;
}
