// Stand-in for the Weibo SDK (sharing and sign-in service; not rebuilt): a request sent to Weibo.
package com.sina.weibo.sdk.api;

public abstract class BaseRequest {
	public String transaction;
}
