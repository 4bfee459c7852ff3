/*
 * Finds or adds the apply prompt over the activity's content, keeps it hidden until
 * displayApplyInfo shows it, and remembers the MAC passed with the last display call. The apply
 * button hides the prompt and hands that MAC to the listener; the close button only hides it.
 */
package com.pelsaro.component.shop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.pelsaro.component.BaseViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * 申请管理员提示: shown when a common user (role "03") tries what needs admin rights; its button
 * applies for admin rights on the socket of the given MAC.
 */
public class CommonApplyUserViewHolder extends BaseViewHolder {

	private String mMac;
	private OnApplyButtonClickedListener onApplyClickedListener;

	public CommonApplyUserViewHolder(Activity activity) {
		contentView = findOrAddOverContent(activity, R.id.common_apply_user_content, R.layout.common_apply_user_cp,
				Gravity.CENTER);
		contentView.setVisibility(View.GONE);
		contentView.findViewById(R.id.common_apply_user_applyBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prompt is hidden before the callback, so it closes even when no listener is
				// set.
				contentView.setVisibility(View.GONE);
				if (onApplyClickedListener != null) {
					onApplyClickedListener.onApplyClicked(mMac);
				}
			}
		});
		contentView.findViewById(R.id.common_apply_user_closeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentView.setVisibility(View.GONE);
			}
		});
	}

	public void displayApplyInfo(boolean isShown, String mac) {
		// The MAC is stored even when hiding, and it is the one the apply button later reports;
		// before any call it is null.
		mMac = mac;
		contentView.setVisibility(isShown ? View.VISIBLE : View.GONE);
	}

	public void setOnApplyClickedListener(OnApplyButtonClickedListener listener) {
		onApplyClickedListener = listener;
	}

	public interface OnApplyButtonClickedListener {
		public void onApplyClicked(String mac);
	}
}
