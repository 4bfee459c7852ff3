/*
 * Reuses the empty page if the layout already has one, else inflates it into
 * device_tree_list_content. Either way it starts hidden, and showContent toggles it. The add
 * button reports to the listener only once one is set.
 */
package com.pelsaro.component.device;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsaro.component.BaseViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * 设备列表为空时的页面: a tip and an add-device button, laid over the list's place
 * (device_tree_list_content) and shown instead of the list.
 */
public class DeviceTreeEmptyViewHolder extends BaseViewHolder {

	private OnAddDeviceListener onAddDeviceListener;

	public DeviceTreeEmptyViewHolder(Activity activity) {
		contentView = (ViewGroup) activity.findViewById(R.id.device_tree_empty_content);
		// The fallback needs device_tree_list_content to exist and be a ViewGroup, or the cast or
		// addView fails.
		if (contentView == null) {
			ViewGroup parent = (ViewGroup) activity.findViewById(R.id.device_tree_list_content);
			contentView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.device_tree_empty_cp, parent, false);
			parent.addView(contentView);
		}
		contentView.setVisibility(View.GONE);
		contentView.findViewById(R.id.device_tree_empty_addBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onAddDeviceListener != null) {
					onAddDeviceListener.onAdded();
				}
			}
		});
	}

	public void showContent(boolean isShown) {
		// Only this view's visibility changes; hiding the list is left to the caller.
		contentView.setVisibility(isShown ? View.VISIBLE : View.GONE);
	}

	public void setOnAddClickedListener(OnAddDeviceListener listener) {
		onAddDeviceListener = listener;
	}

	public interface OnAddDeviceListener {
		public void onAdded();
	}
}
