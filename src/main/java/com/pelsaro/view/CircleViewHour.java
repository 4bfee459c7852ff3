/*
 * Specialises the dial for hours: selections made on CircleDialView arrive in onItemSelected and
 * go to the listener, while setCurHour only moves the mark and reports nothing.
 */
package com.pelsaro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 小时表盘: a dial of the hours of its adapter (0..23); the hour chosen is reported as the dial
 * shows it ("07") to the OnHourSelectedChangeListener.
 */
public class CircleViewHour extends CircleDialView {

	private OnHourSelectedChangeListener mListener;

	public CircleViewHour(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSelectedChangedListener(OnHourSelectedChangeListener listener) {
		mListener = listener;
	}

	/** shows this hour ("7" or "07") as chosen */
	public void setCurHour(String hour) {
		setCurValue(hour);
	}

	@Override
	protected void onItemSelected(String value) {
		if (mListener != null) {
			mListener.onHourSelectedChange(value);
		}
	}

	@Override
	protected void onRecyle() {
		// Called from recyle() after the adapter is dropped, so the listener of a gone screen is
		// no longer held.
		mListener = null;
	}

	public interface OnHourSelectedChangeListener {
		public void onHourSelectedChange(String h);
	}
}
