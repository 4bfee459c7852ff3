/*
 * Disables a tapped view and posts a runnable on that same view to re-enable it 500 ms later,
 * whatever its state is by then.
 */
package com.pelsaro.utils;

import android.view.View;

/**
 * 防止重复点击: a clicked view stays disabled for a short while.
 */
public class SingleButton {

	private static final long DELAY = 500;

	public static void ondelay(final View view) {
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, DELAY);
	}
}
