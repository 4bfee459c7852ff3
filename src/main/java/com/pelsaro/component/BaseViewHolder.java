/*
 * Base of the holders that each manage one part of a screen. A subclass constructor sets
 * contentView. findOrAddOverContent lets a holder reuse a view that the layout already has, or
 * else lay its own layout over the screen's content frame.
 */
package com.pelsaro.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 视图持有者基类: a holder binds the views below its contentView.
 */
public abstract class BaseViewHolder {

	/**
	 * Stays null until the subclass constructor sets it, and EmptyViewHolder may leave it null.
	 * That is why setVisibility checks it.
	 */
	protected ViewGroup contentView;

	public ViewGroup getContentView() {
		return contentView;
	}

	public void setVisibility(int visibility) {
		if (contentView != null) {
			contentView.setVisibility(visibility);
		}
	}

	/** shows or hides the hidden part of a list row; a holder without one does nothing */
	public void showHideContent() {
	}

	/**
	 * @return the view of this id in the screen's layout, or else the given layout inflated over the
	 *         screen's content at the given gravity (Gravity.TOP / BOTTOM / FILL)
	 */
	protected static ViewGroup findOrAddOverContent(Activity activity, int viewId, int layoutId, int gravity) {
		// Looking the id up first means a second holder on the same screen reuses the view added
		// before instead of stacking another copy.
		View view = activity.findViewById(viewId);
		if (view == null) {
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			// Passing the content frame with attach set to false gives the view the layout params
			// of its root element without adding it yet.
			view = LayoutInflater.from(activity).inflate(layoutId, content, false);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					gravity == Gravity.FILL ? ViewGroup.LayoutParams.MATCH_PARENT : view.getLayoutParams().height,
					gravity);
			content.addView(view, lp);
		}
		// Callers get a ViewGroup whether the view was found or inflated.
		return (ViewGroup) view;
	}
}
