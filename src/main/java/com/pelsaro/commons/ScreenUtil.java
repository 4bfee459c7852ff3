/*
 * Converts density-independent pixels to whole pixels for a context, rounding to the nearest: 24
 * dip at density 1.5 gives 36.
 */
package com.pelsaro.commons;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
