/*
 * Looks up a two-choice menu under a root view and forwards a tap on its TV or set-top box button
 * to the listener given to the setter. Taps are ignored while no listener is set.
 */
package com.pelsaro.component.attach.list;

import android.view.View;

import com.pelsaro.easmartpower.R;

/**
 * Asks which part of a TV combined with a set-top box to edit.
 */
public class AttachControllerListPopTVSTBMenuHolder {

	public interface OnListTVSTBPopMenuClickedListener {
		public void onTVClicked();

		public void onSTVClicked();
	}

	private View contentView;
	private OnListTVSTBPopMenuClickedListener listener;

	public AttachControllerListPopTVSTBMenuHolder(View root) {
		// Both buttons must sit inside ir_list_tvstb_content.
		contentView = root.findViewById(R.id.ir_list_tvstb_content);
		contentView.findViewById(R.id.ir_list_tvstb_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTVClicked();
				}
			}
		});
		contentView.findViewById(R.id.ir_list_tvstb_stb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The set-top box choice is reported through onSTVClicked.
					listener.onSTVClicked();
				}
			}
		});
	}

	public View getContentView() {
		return contentView;
	}

	public void setOnListTVSTBPopMenuClickedListener(OnListTVSTBPopMenuClickedListener l) {
		listener = l;
	}
}
