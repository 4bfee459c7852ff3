/*
 * Wraps the screen's empty-list view. Nothing is inflated or added.
 */
package com.pelsaro.component;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 空列表提示: the screen's empty-list view (android:id/empty), when its layout has one.
 */
public class EmptyViewHolder extends BaseViewHolder {

	public EmptyViewHolder(Activity activity) {
		View view = activity.findViewById(android.R.id.empty);
		// If the empty view is missing or is not a ViewGroup, contentView stays null and the
		// inherited setVisibility does nothing.
		contentView = view instanceof ViewGroup ? (ViewGroup) view : null;
	}
}
