/*
 * Builds the popup view once in the constructor and keeps both wheels, so settime can move them
 * later. The caller's single OnWheelChangedListener is added to both wheels, so it hears changes
 * from either one. Callers attach a dismiss listener and then show the window at a location;
 * closing it by Done or by an outside tap ends in the same dismiss callback.
 */
package com.pelsaro.commons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelsaro.easmartpower.R;
import com.pelsaro.widget.NumericHourWheelAdapter;
import com.pelsaro.widget.OnWheelChangedListener;
import com.pelsaro.widget.WheelView;

/**
 * 时间选择弹窗 (layout time_popu_window): a popup window with two hour wheels, the start (id
 * starttime, 0..23) and the end (id endtime, 0..24) of a period. Each change of a wheel is told to
 * the listener with the hour as the new value; Done or a tap outside closes the window (its
 * OnDismissListener). It holds its PopupWindow rather than being one, so that
 * showAtLocation(findViewById(..), ..) has a single meaning.
 */
public class TimePopuWindow {

	private final PopupWindow mWindow;
	private final WheelView startWheel;
	private final WheelView endWheel;

	public TimePopuWindow(Context context, OnWheelChangedListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.time_popu_window, null);
		startWheel = (WheelView) view.findViewById(R.id.starttime);
		endWheel = (WheelView) view.findViewById(R.id.endtime);
		// The start wheel has 24 items up to 23:00 and the end wheel 25 items up to 24:00, so a
		// period can end at midnight. The format shows 7 as "07:00".
		startWheel.setAdapter(new NumericHourWheelAdapter(0, 23, "%02d:00"));
		endWheel.setAdapter(new NumericHourWheelAdapter(0, 24, "%02d:00"));
		startWheel.addChangingListener(listener);
		endWheel.addChangingListener(listener);
		// The window is as wide as its parent and as tall as its content. The last argument makes
		// it focusable, so it takes touches and the back key.
		mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setOutsideTouchable(true);
		// The outside-touchable setting works together with a background drawable, so a tap
		// outside dismisses the window.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		view.findViewById(R.id.time_popu_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing runs the OnDismissListener, the same way an outside tap does, so
				// callers read the chosen hours there.
				mWindow.dismiss();
			}
		});
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mWindow.showAtLocation(parent, gravity, x, y);
	}

	/** puts the wheels on these hours (reported to the listener where they change) */
	public void settime(int start, int end) {
		// Takes wheel positions: start must lie within the 24 start items and end within the 25
		// end items.
		startWheel.setCurrentItem(start);
		endWheel.setCurrentItem(end);
	}
}
