/*
 * Drives the device screen's operate panel: a power button with an animated ring, attachment,
 * timer and edit buttons, and a sliding drawer with the device's name, location, type, ID, lock
 * state and picture. setDeviceInfo must run before opComplete, which reads the stored device.
 * opStart and opComplete bracket a power switch, and curFlag picks both the button image and which
 * callback a press sends. Online state decides which buttons are enabled and whether the offline
 * row shows.
 */
package com.pelsaro.component.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.velneria.vo.asyncJson.device.JsonDeviceAttachInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.EAFloorEnum;
import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.view.BadgeView;
import com.pelsaro.view.ColorCircleView;
import com.pelsaro.view.RoundAngleImageView;

import java.io.File;

/**
 * 设备屏功能按钮相关holder
 */
@SuppressLint("ResourceAsColor")
public class DeviceOperateHolder {
	private Context context;

	private ColorCircleView circleView;
	private ImageButton opButton;
	private ImageButton op_attachButton;
	private BadgeView attachBadgeView;
	private ImageButton clockButton;
	private ImageButton editButton;
	private LinearLayout noline_linear;

	private View contentView;
	private SlidingDrawer slidingDrawer;
	private LinearLayout handle;
	private ImageView devicepage_btn_shangla;
	private RoundAngleImageView icon;
	private ImageView lock;
	private TextView title;
	private TextView location;
	private TextView type;
	private TextView id;
	private DeviceInfoVO mDevice;

	/**
	 * 0 when the device was last seen on and 1 when it was off; set by opComplete or setCurFlag,
	 * read by updateOpImg and the power-button click.
	 */
	private int curFlag;
	private OnOperatingListener onOperateingListener;
	/**
	 * Joined with the device's image file name in setDeviceInfo; ImageLoadUtil.isTemplateImg
	 * decides which folder is used.
	 */
	private String mTemplateFolder;
	private String mImageFolder;

	public DeviceOperateHolder(Context context, View parentView,
			String templateFolder, String imageFolder) {
		this.context = context;
		contentView = parentView
				.findViewById(R.id.device_operate_opContent);
		mTemplateFolder = templateFolder;
		mImageFolder = imageFolder;
		// Child views are bound only when the operate container exists; the other methods expect
		// it to have been found.
		if (contentView != null) {
			initView();
		}
	}

	private void initView() {
		circleView = (ColorCircleView) contentView
				.findViewById(R.id.device_operate_opBg);
		opButton = (ImageButton) contentView.findViewById(R.id.device_operate_opbtn);
		op_attachButton = (ImageButton) contentView
				.findViewById(R.id.device_operate_attach);
		attachBadgeView = new BadgeView(context, op_attachButton);
		clockButton = (ImageButton) contentView.findViewById(R.id.device_operate_clock);
		editButton = (ImageButton) contentView.findViewById(R.id.device_operate_edit);
		noline_linear = (LinearLayout) contentView
				.findViewById(R.id.device_online_linear);
		slidingDrawer = (SlidingDrawer) contentView
				.findViewById(R.id.slidingdrawer);
		handle = (LinearLayout) contentView.findViewById(R.id.handle);
		devicepage_btn_shangla = (ImageView) contentView
				.findViewById(R.id.devicepage_btn_shangla);
		icon = (RoundAngleImageView) contentView
				.findViewById(R.id.device_list_icon);
		lock = (ImageView) contentView.findViewById(R.id.device_list_lock);
		title = (TextView) contentView
				.findViewById(R.id.device_operate_info_title);
		location = (TextView) contentView
				.findViewById(R.id.device_operate_info_location);
		type = (TextView) contentView
				.findViewById(R.id.device_operate_info_type);
		id = (TextView) contentView
				.findViewById(R.id.device_operate_info_ID);
		// The two drawer listeners swap the handle's arrow image so it shows whether the drawer is
		// open or closed.
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				devicepage_btn_shangla
						.setBackgroundResource(R.drawable.v12_device_mian_open);

			}
		});

		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				devicepage_btn_shangla
						.setBackgroundResource(R.drawable.v12_device_mian_close);

			}
		});

		opButton.setOnClickListener(onClickListener);
		op_attachButton.setOnClickListener(onClickListener);
		clockButton.setOnClickListener(onClickListener);
		editButton.setOnClickListener(onClickListener);

	};

	/**
	 * A value of 1 hides the drawer; any other value, including 0, shows it.
	 */
	public void setVisableInfo(int valid) {
		if (valid == 1) {
			slidingDrawer.setVisibility(View.GONE);
		} else {
			slidingDrawer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the device for opComplete and fills the drawer text, lock icon and picture; the
	 * device must not be null.
	 */
	public void setDeviceInfo(DeviceInfoVO curDevice) {
		mDevice = curDevice;
		String name = curDevice.getDeviceRemark();
		// A null or empty remark falls back to the device title.
		if (name == null || name.equals("")) {
			name = curDevice.getDeviceTitle();
		}
		String typeName = curDevice.getDeviceType();
		String place = curDevice.getPlace();
		if (place == null)
			place = "";
		String floor = EAFloorEnum.fromValue(curDevice.getFloor()).toString();
		String idName = curDevice.getDeviceMac();
		String imgFileName = curDevice.getImgPath();
		boolean isLock = curDevice.isLocked();
		title.setText(name);
		// The floor text and the place are joined with no separator, so the place follows the
		// floor enum's string directly.
		location.setText(floor + place);
		type.setText(typeName);
		id.setText("ID:" + idName);
		if (isLock) {
			lock.setImageResource(R.drawable.v12_device_operate_info_lock);
		} else {
			lock.setImageResource(R.drawable.v12_device_operate_info_unlock);
		}

		// With no image name the placeholder is shown; otherwise isTemplateImg picks the folder,
		// and both separator forms give the same path.
		if (imgFileName != null && !imgFileName.equals("")) {
			String filePath ;
			if(ImageLoadUtil.isTemplateImg(context, imgFileName)){
				filePath = mTemplateFolder + File.separator + imgFileName;
			}else{
				filePath = mImageFolder + File.separatorChar + imgFileName;
			}
			getImg(filePath);
		} else {

			icon.setImageResource(R.drawable.device_edit_template);
		}

	}

	/**
	 * Decodes the file at full size when it exists, and falls back to the same placeholder when it
	 * does not.
	 */
	private void getImg(String photoPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		File file = new File(photoPath);
		if (file.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(photoPath, options);
			icon.setImageBitmap(bmp);
		} else {
			icon.setImageResource(R.drawable.device_edit_template);
		}
	}

	/**
	 * 根据附件类型设置附件按钮图片及未读数量
	 * 
	 * @param attach
	 */
	public void setAttachImg(JsonDeviceAttachInfo attach, boolean isOnline) {
		if (attach != null) {
			String attachType = attach.getType();
			// Each known type code picks its own button image; "00010000" and any unrecognised
			// code both use the add-attachment image.
			if (attachType.equals("01010000")) {
				op_attachButton
						.setBackgroundResource(R.drawable.v12_device_operate_edit_body);
			} else if (attachType.equals("02010000")) {
				op_attachButton
						.setBackgroundResource(R.drawable.v12_device_operate_edit_gas);
			} else if (attachType.equals("03010000")) {
				op_attachButton
						.setBackgroundResource(R.drawable.v12_device_operate_edit_controller);
			} else if (attachType.equals("00010000")) {
				op_attachButton
						.setBackgroundResource(R.drawable.v12_device_operate_edit_addattach);
			} else {
				op_attachButton
						.setBackgroundResource(R.drawable.v12_device_operate_edit_addattach);
			}
			// The log count must be a numeric string, because Integer.parseInt throws on anything
			// else, including null; "3" shows a badge reading 3, while 0 or less hides it.
			int attachLogCount = Integer.parseInt(attach.getLogCount());
			if (attachLogCount > 0) {
				attachBadgeView.setNumText(attachLogCount + "");
				attachBadgeView.show();
			} else {
				attachBadgeView.hide();
			}
		} else {
			attachBadgeView.hide();
			op_attachButton
					.setBackgroundResource(R.drawable.v12_device_operate_edit_addattach);
		}
		// Being offline overrides everything above: the badge is hidden even when there are unread
		// logs.
		if (!isOnline) {
			attachBadgeView.hide();
		}
	}

	/**
	 * Ends a switch started by opStart; a device that is now on gives curFlag 0, stops the ring on
	 * state 0 and draws the open background.
	 */
	public void opComplete(boolean isOnline) {
		curFlag = mDevice.isTurnOn() ? 0 : 1;
		circleView.stop(curFlag);
		updateOpImg(isOnline);
	}

	public void updateOpImg(boolean isOnline) {
		// The close image is the default for curFlag 1, curFlag 0 switches to the open image, and
		// being offline replaces either one with the offline image.
		int restId = R.drawable.v12_device_operate_op_close_bg;
		if (curFlag == 0) {
			restId = R.drawable.v12_device_operate_op_open_bg;
		}

		noline_linear.setVisibility(View.GONE);
		if (!isOnline) {
			restId = R.drawable.v12_device_operate_op_offline;
			circleView.setCurState(1);
			noline_linear.setVisibility(View.VISIBLE);

		}
		opButton.setEnabled(isOnline);
		opButton.setBackgroundResource(restId);
		op_attachButton.setEnabled(isOnline);
		clockButton.setEnabled(isOnline);
		editButton.setEnabled(isOnline);
	}

	public void opStart() {
		circleView.start();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.device_operate_attach:
				if (onOperateingListener != null) {
					onOperateingListener.onAttachClicked();
				}
				break;
			case R.id.device_operate_edit:
				if (onOperateingListener != null) {
					onOperateingListener.onEditClicked();
				}
				break;
			case R.id.device_operate_clock:
				if (onOperateingListener != null) {
					onOperateingListener.onClockClicked();
				}
				break;
			case R.id.device_operate_opbtn:
				// The ring starts before the listener is told, and the request is the opposite of
				// curFlag: 0 (on) asks to close, anything else asks to open.
				opStart();
				if (onOperateingListener != null) {
					if (curFlag == 0) {
						onOperateingListener.onCloseClicked();
					} else {
						onOperateingListener.onOpenClicked();
					}
				}
				break;
			default:
				break;
			}

		}
	};

	public int getCurFlag() {
		return curFlag;
	}

	/**
	 * Sets the state directly, syncs the ring and redraws the button as online, which enables all
	 * four buttons.
	 */
	public void setCurFlag(int curFlag) {
		this.curFlag = curFlag;
		circleView.setCurState(curFlag);
		updateOpImg(true);
	}

	public void refreshDeviceState(boolean isOnline) {
		op_attachButton.setEnabled(isOnline);
		clockButton.setEnabled(isOnline);
		editButton.setEnabled(isOnline);
		updateOpImg(isOnline);
	}

	/**
	 * Hiding disables the side buttons and the drawer and removes the ring and the power button
	 * from the layout; the power button's enabled state is not changed.
	 */
	public void showButtons(boolean isShown) {
		op_attachButton.setEnabled(isShown);
		clockButton.setEnabled(isShown);
		editButton.setEnabled(isShown);
		slidingDrawer.setEnabled(isShown);
		int mode = isShown ? View.VISIBLE : View.GONE;
		circleView.setVisibility(mode);
		opButton.setVisibility(mode);
	}

	public OnOperatingListener getOnOperateingListener() {
		return onOperateingListener;
	}

	public void setOnOperateingListener(
			OnOperatingListener onOperateingListener) {
		this.onOperateingListener = onOperateingListener;
	}

	/**
	 * Implemented by the device screen; each button press maps to one method, with the power
	 * button split into open and close by curFlag.
	 */
	public static interface OnOperatingListener {
		public void onAttachClicked();

		public void onClockClicked();

		public void onEditClicked();

		public void onOpenClicked();

		public void onCloseClicked();
	}

}
