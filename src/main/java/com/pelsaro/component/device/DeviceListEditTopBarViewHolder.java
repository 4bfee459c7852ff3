/*
 * Wraps the edit-mode top bar of the device list, whose open-all and close-all views send their
 * clicks to one registered listener; the bar can also be shown, hidden and asked whether it is
 * visible.
 */
package com.pelsaro.component.device;

import android.app.Activity;
import android.view.View;

import com.pelsaro.easmartpower.R;
import com.pelsaro.utils.SingleButton;

public class DeviceListEditTopBarViewHolder {

	private View contentView;
	private View allOpenTv;
	private View allCloseTv;
	private OnEditTopBarClickListener listener;

	public DeviceListEditTopBarViewHolder(Activity activity) {
		contentView = activity.findViewById(R.id.device_list_edit_content);
		// The bar's children are wired only when the view exists; the other methods expect it to
		// have been found.
		if (contentView != null) {
			initView();
		}
	}

	public DeviceListEditTopBarViewHolder(View view) {
		contentView = view;
		if (contentView != null) {
			initView();
		}
	}

	private void initView() {
		allOpenTv = contentView.findViewById(R.id.device_list_edit_openAllTv);
		allCloseTv = contentView
				.findViewById(R.id.device_list_edit_closeAllTv);
		allOpenTv.setOnClickListener(clickListener);
		allCloseTv.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			SingleButton.ondelay(v);
			switch (id) {
			case R.id.device_list_edit_closeAllTv:
				// With no listener set, the click has no effect beyond the call above.
				if (listener != null) {
					listener.onAllCloseClicked();
				}
				break;
			case R.id.device_list_edit_openAllTv:
				if (listener != null) {
					listener.onAllOpenClicked();
				}
				break;
			}
		}
	};

	public void setOnEditTopBarClickListener(OnEditTopBarClickListener listener) {
		this.listener = listener;
	}

	public void setContentVisibiliy(int visibility) {
		contentView.setVisibility(visibility);
	}

	/**
	 * INVISIBLE and GONE both give false.
	 */
	public boolean isContentViewShown() {
		int mode = contentView.getVisibility();
		return mode == View.VISIBLE;
	}

	/**
	 * Implemented by the screen that owns the bar; each method matches one of the two views.
	 */
	public static interface OnEditTopBarClickListener {
		public void onAllOpenClicked();

		public void onAllCloseClicked();
	}

}
