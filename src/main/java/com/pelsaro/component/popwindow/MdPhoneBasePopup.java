/*
 * Gives the phone-function windows one shell: the layout is inflated, its save and cancel buttons
 * are wired to this onClick, and it becomes the content of a full-width, wrap-height, focusable
 * window. Subclasses add their own buttons to the same onClick, handle those ids first and pass
 * the rest here. Here save calls their onSave and anything else closes the window.
 */
package com.pelsaro.component.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelsaro.easmartpower.R;

/**
 * The part the phone-function windows share: the window of the given layout, its save and cancel
 * buttons (cancel ends the window, save calls onSave()), and the auto2Gesture (go on to the gesture
 * chooser) and fromItemClick (opened from a row of the list) flags handed to the listener.
 */
public abstract class MdPhoneBasePopup extends PopupWindow implements View.OnClickListener {

	protected Context mContext;
	protected View mView;
	/**
	 * Both flags are set by the caller before showing and passed unchanged to the listener;
	 * nothing here resets them, so they keep their last value across shows.
	 */
	protected boolean isAuto2Gesture;
	protected boolean isFromItemClick;

	public MdPhoneBasePopup(Context context, int layoutId) {
		super(context);
		mContext = context;
		mView = LayoutInflater.from(context).inflate(layoutId, null);
		mView.findViewById(R.id.mding_popup_save).setOnClickListener(this);
		mView.findViewById(R.id.mding_popup_cancel).setOnClickListener(this);
		setContentView(mView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public boolean isAuto2Gesture() {
		return isAuto2Gesture;
	}

	public void setAuto2Gesture(boolean isAuto2Gesture) {
		this.isAuto2Gesture = isAuto2Gesture;
	}

	public void setFromItemClick(boolean isFromItemClick) {
		this.isFromItemClick = isFromItemClick;
	}

	/** the save button was pressed */
	protected abstract void onSave();

	@Override
	public void onClick(View v) {
		// Every id other than save closes the window, so a subclass button that is not handled
		// first acts like cancel.
		if (v.getId() == R.id.mding_popup_save) {
			onSave();
		} else {
			dismiss();
		}
	}
}
