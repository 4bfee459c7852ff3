/*
 * Runs a countdown shown on a button or text view. Each tick writes the remaining whole seconds
 * plus a localized suffix. On finish, the view gets a fixed label and is made clickable. Ticks
 * keep updating only while the verifying preference reads true; once it reads false, the timer
 * cancels itself.
 */
package com.pelsaro.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelsaro.easmartpower.R;

/**
 * 倒计时类
 */
public class TimeCounter extends CountDownTimer {

	private View _view;
	private Context _context;
	/**
	 * Once set to true it is never reset. If this instance is started again, it cancels on its
	 * first tick.
	 */
	private boolean stop = false;

	/**
	 * 
	 * @param context
	 * @param view
	 *            按钮或文本框
	 * @param millisInFuture 总时间
	 * @param countDownInterval 倒计时间隔
	 */
	public TimeCounter(Context context, View view, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		_context = context;
		_view = view;
	}

	public void onFinish() {
		// Button extends TextView, so Button is tested first. Any other TextView takes the second
		// branch, and other view types are left untouched.
		if (_view instanceof Button) {
			((Button) _view).setText(R.string.register_s1_btn_verify_no);
			((Button) _view).setClickable(true);
		} else if (_view instanceof TextView) {
			((TextView) _view).setText(R.string.register_s1_btn_verify_no);
			((TextView) _view).setClickable(true);
		}
	}

	public void onTick(long millisUntilFinished) {
		// The seconds come from integer division: 59400 ms remaining shows 59, and 999 ms shows 0.
		if (SharedPre.getVerifing(_context) && !stop) {
			if (_view instanceof Button) {
				((Button) _view).setText(millisUntilFinished / 1000 + _context.getString(R.string.m_personal_setting_second));
			} else if (_view instanceof TextView) {
				((TextView) _view).setText(millisUntilFinished / 1000 + _context.getString(R.string.m_personal_setting_second));
			}
		} else {
			stop = true;
			// CountDownTimer.cancel stops all further ticks and skips onFinish, so the view keeps
			// the last count it displayed.
			cancel();
		}
	}
}
