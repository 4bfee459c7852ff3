/*
 * Inflates a row container, adds it to the parent at once and keeps it hidden until refreshUI.
 * Each refreshUI clears the row. When the device is not shaking and has a part of CONTROLLER_TYPE,
 * it then rebuilds one item per remote from the list given at construction, followed by the add
 * item. Clicks report mPosition as it is when the click happens, so items built earlier report the
 * latest position.
 */
package com.pelsaro.component.device;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.attach.AttachmentInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.EATreeItemColorEnum;
import com.pelsaro.commons.imageloader.AttachImageLoader;
import com.pelsaro.component.BaseViewHolder;
import com.pelsaro.easmartpower.R;

import java.util.List;

/**
 * 设备栏目下的遥控器: below a socket with an IR controller part ("03010000") a row of the user's
 * remotes (tap to use, long press for the menu) and an add button; hidden for other sockets and
 * while shaking. Callbacks carry the device's data position.
 */
public class DeviceTreeControllerBodyViewHolder extends BaseViewHolder {

	private static final String CONTROLLER_TYPE = "03010000";

	private ViewGroup itemsView;
	private List<AttachControllerSettingVO> mSettingInfos;
	private int mPosition;
	private OnControllerItemClickListener onControllerItemClickListener;

	public DeviceTreeControllerBodyViewHolder(LayoutInflater inflater, ViewGroup parent,
			List<AttachControllerSettingVO> settingInfos, int dataPostion) {
		contentView = (ViewGroup) inflater.inflate(R.layout.device_tree_controller_body_cp, parent, false);
		itemsView = (ViewGroup) contentView.findViewById(R.id.device_tree_controller_body_items);
		parent.addView(contentView);
		// Held by reference, so changes to the list show on the next refreshUI.
		mSettingInfos = settingInfos;
		mPosition = dataPostion;
		contentView.setVisibility(View.GONE);
	}

	public void refreshUI(LayoutInflater inflater, DeviceInfoVO deviceInfo, EATreeItemColorEnum colorEnum, int orientation,
			int dataPostion, boolean isShaking, AttachImageLoader imageLoader) {
		// The position is stored before the early return, so even a hidden row keeps the current
		// data position.
		mPosition = dataPostion;
		// Clearing first keeps items from piling up across refreshes.
		itemsView.removeAllViews();
		if (isShaking || !hasController(deviceInfo)) {
			contentView.setVisibility(View.GONE);
			return;
		}
		contentView.setVisibility(View.VISIBLE);
		((LinearLayout) itemsView).setGravity(orientation == 1 ? Gravity.RIGHT : Gravity.LEFT);
		// A null list still shows the add item alone.
		if (mSettingInfos != null) {
			for (final AttachControllerSettingVO setting : mSettingInfos) {
				View item = inflater.inflate(R.layout.device_tree_controller_item_cp, itemsView, false);
				ImageView img = (ImageView) item.findViewById(R.id.device_tree_controller_item_img);
				TextView name = (TextView) item.findViewById(R.id.device_tree_controller_item_name);
				name.setText(setting.getName());
				// Without a loader the image view keeps its inflated look.
				if (imageLoader != null) {
					imageLoader.DisplayImage(setting.getImgFath(), img, setting);
				}
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onControllerItemClickListener != null) {
							onControllerItemClickListener.onItemClick(setting, mPosition);
						}
					}
				});
				item.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (onControllerItemClickListener != null) {
							onControllerItemClickListener.onItemLongClick(setting, mPosition);
						}
						// Returning true consumes the long press, so no click follows it.
						return true;
					}
				});
				itemsView.addView(item);
			}
		}
		// The add item always comes last and shows even when there are no remotes.
		View add = inflater.inflate(R.layout.device_tree_controller_item_cp, itemsView, false);
		((ImageView) add.findViewById(R.id.device_tree_controller_item_img)).setImageResource(android.R.drawable.ic_input_add);
		((TextView) add.findViewById(R.id.device_tree_controller_item_name)).setText(R.string.device_new_controller_add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onControllerItemClickListener != null) {
					onControllerItemClickListener.onAdd(mPosition);
				}
			}
		});
		itemsView.addView(add);
	}

	private boolean hasController(DeviceInfoVO deviceInfo) {
		// One matching part is enough; getAttachmentList must not return null.
		for (AttachmentInfo attach : deviceInfo.getAttachmentList()) {
			if (CONTROLLER_TYPE.equals(attach.getType())) {
				return true;
			}
		}
		return false;
	}

	public void setOnControllerItemClickListener(OnControllerItemClickListener listener) {
		onControllerItemClickListener = listener;
	}

	public interface OnControllerItemClickListener {
		public void onItemClick(AttachControllerSettingVO obj, int position);

		public void onItemLongClick(AttachControllerSettingVO obj, int position);

		public void onAdd(int position);
	}
}
