// Stand-in for the Weibo sign-in SDK (sign-in service; not rebuilt): an error of the sign-in page.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
}
