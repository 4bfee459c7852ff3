/*
 * Builds a styled TextView badge and attaches it over a target view during construction. The
 * constructor sets the size, the text style and a recolourable rounded background, and leaves the
 * badge hidden. applyTo then finds or makes a FrameLayout around the target so the badge can sit
 * at its top right. setNumText, show and hide act on that attached view.
 */
package com.pelsaro.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数字角标: a small round label with a number shown over the top right corner of a target view.
 * It goes into the target's parent when that is a FrameLayout; otherwise the target is wrapped in
 * a new FrameLayout that takes its place and layout parameters. A new badge of a target replaces
 * the one before. Hidden until show().
 */
public class BadgeView extends TextView {

	private GradientDrawable mBackground;

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (4 * density);
		setPadding(padding, 0, padding, 0);
		setMinWidth((int) (18 * density));
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextColor(Color.WHITE);
		// Kept as a field so setBadgeBackgroundColor can recolour the same drawable later; it must
		// exist before the call two lines down.
		mBackground = new GradientDrawable();
		mBackground.setCornerRadius(9 * density);
		setBadgeBackgroundColor(Color.RED);
		setBackgroundDrawable(mBackground);
		setVisibility(View.GONE);
		if (target != null) {
			applyTo(target);
		}
	}

	private void applyTo(View target) {
		ViewParent parent = target.getParent();
		// A target not yet in a layout has no ViewGroup parent; the badge is then attached
		// nowhere, and show() has no visible effect.
		if (!(parent instanceof ViewGroup)) {
			return;
		}
		FrameLayout container;
		if (parent instanceof FrameLayout) {
			container = (FrameLayout) parent;
			// one badge a target: a badge made before for it goes
			for (int i = container.getChildCount() - 1; i >= 0; i--) {
				// Walked from the end so each removal leaves the unchecked indices in place; every
				// BadgeView in the container goes, including one placed there for a sibling.
				if (container.getChildAt(i) instanceof BadgeView) {
					container.removeViewAt(i);
				}
			}
		} else {
			ViewGroup group = (ViewGroup) parent;
			// The container takes the target's index and layout parameters, so it fills exactly
			// the target's place, and the target then fills the container.
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			group.removeView(target);
			// A later badge for the same target finds this FrameLayout as its parent and takes the
			// branch above.
			container = new FrameLayout(getContext());
			group.addView(container, index, params);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void setNumText(String text) {
		setText(text);
	}

	public void setBadgeBackgroundColor(int color) {
		mBackground.setColor(color);
		invalidate();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
