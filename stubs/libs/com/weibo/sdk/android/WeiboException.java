// Stand-in for the Weibo sign-in SDK (sign-in service; not rebuilt): an error Weibo answered with.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
