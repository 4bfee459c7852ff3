// Stand-in for the Weibo SDK (sharing and sign-in service; not rebuilt): something a message carries.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
