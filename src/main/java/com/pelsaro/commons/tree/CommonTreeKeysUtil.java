/*
 * Holds the layout params templates shared by the device tree rows and the toggle rule for a row's
 * hidden part. Each template is a single static instance for all rows.
 */
package com.pelsaro.commons.tree;

import android.view.ViewGroup;

/**
 * Shared values of the device tree rows: the layout params templates (copied by the rows before
 * they add rules) and the open/closed state of a row's hidden part.
 */
public class CommonTreeKeysUtil {

	/** full width, wrapped height */
	public static final ViewGroup.MarginLayoutParams mw_param = new ViewGroup.MarginLayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	/** wrapped width and height */
	public static final ViewGroup.MarginLayoutParams ww_param = new ViewGroup.MarginLayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	/** @return the other state of a row's hidden part: 0 (shown) and 1 (hidden) swap */
	public static int convertState(int state) {
		// Only 0 maps to 1. Every other value maps to 0, so 1 becomes 0 and 5 also becomes 0.
		return state == 0 ? 1 : 0;
	}
}
