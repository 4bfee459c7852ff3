// Stand-in for the UI library's (com.eading.library) ResideMenu (a side menu behind the activity's content). Own
// plain version: attachToActivity puts the menu behind the window's content; openMenu shows it and
// slides the content to the right by the menu's width, closeMenu slides it back. A horizontal
// swipe seen by onInterceptTouchEvent (the activity passes it every touch) opens it (to the right)
// or closes it (to the left).
package com.eading.library.residemenu;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ResideMenu extends FrameLayout {

	/** Part of the window's width that the open menu takes. */
	private static final float MENU_WIDTH_RATIO = 0.7f;

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	private final int mTouchSlop;
	private ViewGroup mDecor;
	private View mContent;
	private OnMenuListener mMenuListener;
	private boolean mOpened;
	private boolean mSwiping;
	private float mDownX;
	private float mDownY;

	public ResideMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setVisibility(GONE);
	}

	public void attachToActivity(Activity activity) {
		mDecor = (ViewGroup) activity.getWindow().getDecorView();
		mContent = mDecor.getChildAt(0);
		mDecor.addView(this, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenuListener(OnMenuListener listener) {
		mMenuListener = listener;
	}

	/** The stand-in has no views whose swipes it ignores, so there is nothing to clear. */
	public void clearIgnoredViewList() {
	}

	public void addMenuItem(View item) {
		addView(item);
	}

	public boolean isOpened() {
		return mOpened;
	}

	/** True while the menu itself is being swiped (open or closed). */
	public boolean isOnTouching() {
		return mSwiping;
	}

	public void openMenu() {
		if (mOpened || mDecor == null) {
			return;
		}
		mOpened = true;
		int width = (int) (mDecor.getWidth() * MENU_WIDTH_RATIO);
		getLayoutParams().width = width;
		requestLayout();
		setVisibility(VISIBLE);
		mContent.setTranslationX(width);
		if (mMenuListener != null) {
			mMenuListener.openMenu();
		}
	}

	public void closeMenu() {
		if (!mOpened) {
			return;
		}
		mOpened = false;
		mContent.setTranslationX(0);
		setVisibility(GONE);
		if (mMenuListener != null) {
			mMenuListener.closeMenu();
		}
	}

	/** True when the touch is (part of) a swipe that opens or closes the menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mSwiping) {
				float dx = ev.getX() - mDownX;
				boolean toOpen = !mOpened && dx > 0;
				boolean toClose = mOpened && dx < 0;
				mSwiping = (toOpen || toClose) && Math.abs(dx) > mTouchSlop
						&& Math.abs(dx) > Math.abs(ev.getY() - mDownY);
			}
			return mSwiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mSwiping) {
				return false;
			}
			mSwiping = false;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				if (mOpened) {
					closeMenu();
				} else {
					openMenu();
				}
			}
			return true;
		default:
			return mSwiping;
		}
	}
}
