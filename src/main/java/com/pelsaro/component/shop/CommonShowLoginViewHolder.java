/*
 * Finds or adds the login prompt over the activity's content and keeps it hidden until
 * displayApplyInfo shows it. The login button hides the prompt and then calls the listener's
 * onApplyClicked; the close button only hides it.
 */
package com.pelsaro.component.shop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.pelsaro.component.BaseViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * 登录提示: shown when a visitor tries what needs an account; its button leads to logging in.
 */
public class CommonShowLoginViewHolder extends BaseViewHolder {

	private OnShowLoginButtonClickedListener onShowLoginClickedListener;

	public CommonShowLoginViewHolder(Activity activity) {
		contentView = findOrAddOverContent(activity, R.id.common_show_login_content, R.layout.common_show_login_cp,
				Gravity.CENTER);
		contentView.setVisibility(View.GONE);
		contentView.findViewById(R.id.common_show_login_loginBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prompt hides itself before the callback, so it closes even with no listener
				// set.
				contentView.setVisibility(View.GONE);
				if (onShowLoginClickedListener != null) {
					onShowLoginClickedListener.onApplyClicked();
				}
			}
		});
		contentView.findViewById(R.id.common_show_login_closeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows or hides by the flag alone; unlike the apply prompt, this one carries no data to the
	 * listener.
	 */
	public void displayApplyInfo(boolean isShown) {
		contentView.setVisibility(isShown ? View.VISIBLE : View.GONE);
	}

	public void setOnShowLoginClickedListener(OnShowLoginButtonClickedListener listener) {
		onShowLoginClickedListener = listener;
	}

	public interface OnShowLoginButtonClickedListener {
		public void onApplyClicked();
	}
}
