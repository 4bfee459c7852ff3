/*
 * Keeps a static pointer to the latest home-screen state object. Each new construction replaces
 * it, and the lifecycle hooks do nothing.
 */
package com.pelsaro.easmartpower.mding.data;

import android.content.Context;
import android.view.KeyEvent;

/**
 * 首页: the one state object of the home screen in a process (instance), kept across the screen's
 * re-creations. It takes no key (onKeyDown false), so back keeps its default handling.
 */
public class PageOne {

	public static PageOne instance;

	private Context mContext;

	public PageOne(Context context) {
		mContext = context;
		// Every construction overwrites instance, so only the newest object is reachable
		// statically.
		instance = this;
	}

	public void onResume() {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onDestroy() {
	}
}
