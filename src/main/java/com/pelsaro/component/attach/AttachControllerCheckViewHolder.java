/*
 * Wires the three choice buttons of the study panel to one listener. Each tap reports the key
 * position most recently given to setKeyPosition: single or group study, with any other id
 * counting as cancel.
 */
package com.pelsaro.component.attach;

import android.view.View;

import com.pelsaro.easmartpower.R;

/**
 * The part of the study window that asks how to learn one of the remote's own buttons: alone, as a
 * group of other keys, or not at all.
 */
public class AttachControllerCheckViewHolder {

	public interface OnButtonClickedListener {
		public void onSingleStudy(int keyposition);

		public void onGroupStudy(int keyposition);

		public void onCancelStudy(int keyposition);
	}

	private View contentView;
	/**
	 * Read when the tap happens, so it must be set before the panel is shown for a key.
	 */
	private int mKeyPosition;
	private OnButtonClickedListener listener;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener == null) {
				return;
			}
			int id = v.getId();
			if (id == R.id.ir_check_single) {
				listener.onSingleStudy(mKeyPosition);
			} else if (id == R.id.ir_check_group) {
				listener.onGroupStudy(mKeyPosition);
			} else {
				listener.onCancelStudy(mKeyPosition);
			}
		}
	};

	public AttachControllerCheckViewHolder(View root) {
		// The root must contain ir_check_content and its three buttons.
		contentView = root.findViewById(R.id.ir_check_content);
		contentView.findViewById(R.id.ir_check_single).setOnClickListener(clickListener);
		contentView.findViewById(R.id.ir_check_group).setOnClickListener(clickListener);
		contentView.findViewById(R.id.ir_check_cancel).setOnClickListener(clickListener);
	}

	public View getContentView() {
		return contentView;
	}

	public void setKeyPosition(int keyposition) {
		mKeyPosition = keyposition;
	}

	public void setOnButtonClickedListener(OnButtonClickedListener l) {
		listener = l;
	}
}
