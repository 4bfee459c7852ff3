/*
 * Binds one list row for an app entry: the title, the selected state of the add and gesture
 * buttons, and an image. The image goes through the device loader for type 1 entries and through
 * the attach-controller loader for all other types. Clicks on the two buttons are forwarded to an
 * optional listener with the row position and the added flag from the last refreshUI call. The add
 * button therefore reports add or delete depending on that flag.
 */
package com.pelsaro.component.mding.add;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.mding.add.MoheAppInfo;
import com.pelsaro.commons.imageloader.AttachImageLoader;
import com.pelsaro.commons.imageloader.DeviceImageLoader;
import com.pelsaro.component.BaseViewHolder;
import com.pelsaro.easmartpower.R;

public class MAddMoheListItemViewHolder extends BaseViewHolder implements
		View.OnClickListener {
	/**
	 * A snapshot taken in refreshUI; it decides whether a later add-button click means add or
	 * delete.
	 */
	private boolean hasAdd;
	/**
	 * These two objects are created once per holder and overwritten on each refresh instead of
	 * being allocated for each row.
	 */
	private DeviceInfoVO deviceInfo = new DeviceInfoVO();
	private AttachControllerSettingVO settingInfo = new AttachControllerSettingVO();
	private int mPosition;
	private OnMoheItemClickedListener onMoheItemClickedListener;
	private Button mAddButton;
	private Button mGestureButton;
	private ImageView mImage;
	private TextView mTitle;

	/**
	 * Leaves contentView and every child view unset; only the View constructor wires them up.
	 */
	public MAddMoheListItemViewHolder() {
	}

	/**
	 * The row view itself is used as the content view, so it must be a ViewGroup.
	 */
	public MAddMoheListItemViewHolder(View parent) {
		contentView = (ViewGroup) parent;
		if (contentView != null) {
			initView();
		}
	}

	private void initView() {
		mImage = (ImageView) contentView
				.findViewById(R.id.mohe_main_listView_item_image);
		mTitle = (TextView) contentView
				.findViewById(R.id.mohe_main_listView_item_title);
		mAddButton = (Button) contentView
				.findViewById(R.id.mohe_main_listView_item_add);
		mGestureButton = (Button) contentView
				.findViewById(R.id.mohe_main_listView_item_gesture);
		mAddButton.setOnClickListener(this);
		mGestureButton.setOnClickListener(this);

	}

	/**
	 * Must be called before clicks are meaningful, since it sets both mPosition and hasAdd.
	 */
	public void refreshUI(int position, MoheAppInfo appInfo,
			DeviceImageLoader mdingImgLoader,
			AttachImageLoader attachContrImgLoader) {
		mPosition = position;
		mTitle.setText(appInfo.title);
		hasAdd = appInfo.hasAdded;
		if (hasAdd) {
			mAddButton.setSelected(true);
		} else {
			mAddButton.setSelected(false);
		}

		int gesture = appInfo.gesture;
		// Any positive code marks a gesture as assigned; 0 or a negative value shows the button
		// unselected.
		if (gesture > 0) {
			mGestureButton.setSelected(true);
		} else {
			mGestureButton.setSelected(false);
		}

		// 遥控器与设备
		int type = appInfo.type;

		// Type 1 is shown through the device loader keyed by MAC address; any other type uses the
		// attach loader keyed by the setting id.
		if (type == 1) {
			deviceInfo.setImgPath(appInfo.imagePath);
			deviceInfo.setDeviceState(true);
			deviceInfo.setDeviceMac(appInfo.deviceMac);

			mdingImgLoader.DisplayMdingImage(appInfo.imagePath, true,
					appInfo.deviceMac, mImage, deviceInfo, appInfo);

		} else {
			settingInfo.setImgFath(appInfo.imagePath);
			settingInfo.setId(appInfo.settindId);
			attachContrImgLoader
					.DisplayImage(appInfo.imagePath, mImage, settingInfo);

		}
	}

	public void setOnMoheItemClickedListener(
			OnMoheItemClickedListener onMoheItemClickedListener) {
		this.onMoheItemClickedListener = onMoheItemClickedListener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// With no listener set, clicks on both buttons are ignored.
		if (onMoheItemClickedListener != null) {
			switch (id) {
			case R.id.mohe_main_listView_item_gesture:
				onMoheItemClickedListener.onGestureClicked(mPosition);
				break;
			case R.id.mohe_main_listView_item_add:
				if (hasAdd) {
					onMoheItemClickedListener.onDeleteClicked(mPosition);
				} else {
					onMoheItemClickedListener.onAddClicked(mPosition);
				}
				break;
			default:
				break;
			}
		}
	}

	public interface OnMoheItemClickedListener {
		public void onAddClicked(int position);

		public void onDeleteClicked(int position);

		public void onGestureClicked(int position);
	}
}
