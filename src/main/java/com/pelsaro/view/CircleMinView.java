/*
 * Specialises the dial for minutes: selections made on CircleDialView arrive in onItemSelected and
 * go to the listener, while setCurMin only moves the mark and reports nothing.
 */
package com.pelsaro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 分钟表盘: a dial of the minutes of its adapter (0..59); the minute chosen is reported as the
 * dial shows it ("05") to the OnMinSelectedChangeListener.
 */
public class CircleMinView extends CircleDialView {

	private OnMinSelectedChangeListener mListener;

	public CircleMinView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSelectedChangedListener(OnMinSelectedChangeListener listener) {
		mListener = listener;
	}

	/** shows this minute ("5" or "05") as chosen */
	public void setCurMin(String min) {
		setCurValue(min);
	}

	@Override
	protected void onItemSelected(String value) {
		if (mListener != null) {
			mListener.onMinuteSelectedChange(value);
		}
	}

	@Override
	protected void onRecyle() {
		// Called from recyle() after the adapter is dropped, so the listener of a gone screen is
		// no longer held.
		mListener = null;
	}

	public interface OnMinSelectedChangeListener {
		public void onMinuteSelectedChange(String m);
	}
}
