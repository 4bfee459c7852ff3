/*
 * Inflates a container with a switch button and a panel holding the part and timer buttons.
 * reloadView orders the first two by orientation and shows the panel for hideState 0. Every click
 * goes through one listener, which maps the view to a KEY_ constant and passes this holder to the
 * callback. The holder never toggles the panel itself; that is left to the callback, for example
 * through showHideContent. refreshUI picks the part icon from the first part's type code and dims
 * the buttons of an offline device.
 */
package com.pelsaro.component.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velneria.vo.attach.AttachmentInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.EATreeItemColorEnum;
import com.pelsaro.component.BaseViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.utils.SingleButton;

import java.util.List;

/**
 * 设备栏目旁的按键面板: a switch button (key 1) that shows or hides the panel of the part button
 * (key 2) and the timer button (key 3). hideState 0 shows the panel, 1 hides it. The switch button
 * sits next to the device image: first for orientation 1 (panel on the right), last otherwise.
 */
public class DeviceTreeAttachViewHolder extends BaseViewHolder {

	public static final int KEY_HIDE = 1;
	public static final int KEY_ATTACH = 2;
	public static final int KEY_CLOCK = 3;

	private ImageView hideBtn;
	private View panel;
	private ImageView attachBtn;
	private ImageView clockBtn;
	private int mOrientation;
	private OnTreeAttachClickedListener onTreeAttachClickedListener;

	public DeviceTreeAttachViewHolder(LayoutInflater inflater, ViewGroup parent, int orientation,
			EATreeItemColorEnum colorEnum, int hideState) {
		contentView = (ViewGroup) inflater.inflate(R.layout.device_tree_attach_cp, parent, false);
		hideBtn = (ImageView) contentView.findViewById(R.id.device_tree_attach_hideBtn);
		panel = contentView.findViewById(R.id.device_tree_attach_panel);
		attachBtn = (ImageView) contentView.findViewById(R.id.device_tree_attach_attachBtn);
		clockBtn = (ImageView) contentView.findViewById(R.id.device_tree_attach_clockBtn);
		hideBtn.setOnClickListener(clickListener);
		attachBtn.setOnClickListener(clickListener);
		clockBtn.setOnClickListener(clickListener);
		reloadView(orientation, colorEnum, hideState);
	}

	public void reloadView(int orientation, EATreeItemColorEnum colorEnum, int hideState) {
		mOrientation = orientation;
		// The same child views are removed and re-added, so reloadView can be called again to flip
		// orientation without inflating anew.
		contentView.removeAllViews();
		if (orientation == 1) {
			contentView.addView(hideBtn);
			contentView.addView(panel);
		} else {
			contentView.addView(panel);
			contentView.addView(hideBtn);
		}
		// Any hideState other than 0 hides the panel, not only 1.
		panel.setVisibility(hideState == 0 ? View.VISIBLE : View.GONE);
		refreshHideImage();
	}

	/** Shows the panel when it is hidden and hides it when it is shown. */
	@Override
	public void showHideContent() {
		panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		refreshHideImage();
	}

	/** The arrow points to where the panel opens, or back to the device when it is open. */
	private void refreshHideImage() {
		boolean isShown = panel.getVisibility() == View.VISIBLE;
		// Example: orientation 1 with the panel hidden gives true != false, so the arrow points
		// right, where the panel opens; once opened, it points left.
		boolean pointsRight = (mOrientation == 1) != isShown;
		hideBtn.setImageResource(pointsRight ? android.R.drawable.ic_media_next : android.R.drawable.ic_media_previous);
	}

	/** The part button shows the kind of the device's first part; an offline device's buttons are off. */
	public void refreshUI(DeviceInfoVO deviceInfo) {
		List<AttachmentInfo> attachList = deviceInfo.getAttachmentList();
		// An empty part list leaves type null, so the add-part icon is kept; unknown type codes
		// keep it too.
		String type = attachList.size() > 0 ? attachList.get(0).getType() : null;
		int resId = R.drawable.v12_device_operate_edit_addattach;
		if ("01010000".equals(type)) {
			resId = R.drawable.v12_device_operate_edit_body;
		} else if ("02010000".equals(type)) {
			resId = R.drawable.v12_device_operate_edit_gas;
		} else if ("03010000".equals(type)) {
			resId = R.drawable.v12_device_operate_edit_controller;
		}
		attachBtn.setImageResource(resId);
		// Offline buttons are only dimmed to 0.4 alpha; they still take clicks.
		boolean isOnline = deviceInfo.getDeviceState();
		attachBtn.setAlpha(isOnline ? 1f : 0.4f);
		clockBtn.setAlpha(isOnline ? 1f : 0.4f);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SingleButton.ondelay(v);
			// Any view other than the part and timer buttons counts as the switch button.
			int key = KEY_HIDE;
			if (v == attachBtn) {
				key = KEY_ATTACH;
			} else if (v == clockBtn) {
				key = KEY_CLOCK;
			}
			if (onTreeAttachClickedListener != null) {
				onTreeAttachClickedListener.onKeyClicked(DeviceTreeAttachViewHolder.this, key);
			}
		}
	};

	public void setOnTreeAttachClickedListener(OnTreeAttachClickedListener listener) {
		onTreeAttachClickedListener = listener;
	}

	public interface OnTreeAttachClickedListener {
		public void onKeyClicked(BaseViewHolder holder, int flag);
	}
}
