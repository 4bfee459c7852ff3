/*
 * Builds the device-info part of a tree list row: a RelativeLayout holding an inflated title block
 * (name, new-device icon, recent task timing) and a small arrow image, placed for one of two
 * orientations. The constructor creates the container and inflates the pieces once. reloadView
 * strips them and re-adds them in the new arrangement, so the same child views are reused.
 * refreshUI fills the texts from a DeviceInfoVO, then tints the arrow and the texts with a color
 * chosen from EATreeItemColorEnum. Taps and long taps on the container go to one
 * OnInfoClickedListener set by the owner.
 */
package com.pelsaro.component.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velneria.vo.asyncJson.device.JsonDeviceTaskRetInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.EATreeItemColorEnum;
import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.commons.tree.CommonTreeKeysUtil;
import com.pelsaro.component.BaseViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.utils.SingleButton;

/**
 * 
* <p>Title: DeviceTreeInfoViewHolder</p>
 * <p>Description: 设备栏目的详细信息（排除按键）</p>
 *
 */
public class DeviceTreeInfoViewHolder extends BaseViewHolder {

	private View titleInfo;// 设备基本信息。0左和1右

	private TextView titleTV;// 设备基本信息/名称
	private ImageView stateImg;// 设备基本信息/通知图标
	private TextView alarmInfoTV;// 设备基本信息/设备定时
	private View emptyView;// 中间的空白栏目
	private ImageView nextImg;// 左右两侧的小箭头
	/**
	 * Receives taps and long taps of the whole container; it may stay null, and both handlers
	 * check for that.
	 */
	private OnInfoClickedListener onInfoClickedListener;

	private int Color_Off;
	/**
	 * Last color resolved by loadBackgroundColor; refreshUI reads it for both text views only
	 * after loadBackgroundByColor has set it.
	 */
	private int bgColor;
	
	public DeviceTreeInfoViewHolder(LayoutInflater inflater, ViewGroup parent, int orientation, boolean isShaking) {
		// The container is built in code rather than inflated, full width and wrap height, so
		// where its children sit depends only on the params added in
		// refreshItemStateByOrientation.
		contentView = new RelativeLayout(parent.getContext());
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		if(contentView != null){
			initView(inflater, orientation, isShaking);
		}
	}

	/**
	 * 加载可变化的三个部分
	 * 
	 * @param inflater
	 * @param orientation
	 */
	private void initView(LayoutInflater inflater, int orientation, boolean isShaking) {

		// Inflated with attachToRoot false so nothing is added yet; refreshItemStateByOrientation
		// adds the pieces itself with its own layout params at fixed indexes.
		titleInfo = inflater.inflate(R.layout.device_tree_list_item_info_titlecp, contentView, false);
		titleTV = (TextView) titleInfo.findViewById(R.id.device_tree_list_item_title);
		stateImg = (ImageView) titleInfo.findViewById(R.id.device_tree_list_item_statusImg);
		alarmInfoTV = (TextView) titleInfo.findViewById(R.id.device_tree_list_item_alarmInfo);


		// The root of this layout is cast straight to ImageView, so that layout's root must be an
		// ImageView.
		nextImg = (ImageView) inflater.inflate(R.layout.device_tree_list_item_info_nextcp, contentView, false);

		emptyView = inflater.inflate(R.layout.device_tree_list_item_info_emptycp, contentView, false);

		contentView.setOnClickListener(clickListener);
		contentView.setOnLongClickListener(longClickListener);
		
		// The constructor only hides the arrow; reloadView also sets it back to VISIBLE when
		// shaking has stopped.
		if (isShaking) {
			nextImg.setVisibility(View.GONE);
		}

		refreshItemStateByOrientation(orientation);
	}
	
	public void reloadView(int orientation, boolean isShaking) {
		// Both children must be removed first, because refreshItemStateByOrientation adds them
		// again and a view that still has a parent cannot be added.
		contentView.removeAllViews();
		if (isShaking) {
			nextImg.setVisibility(View.GONE);
		} else {
			nextImg.setVisibility(View.VISIBLE);
		}
		refreshItemStateByOrientation(orientation);
	}

	/**
	 * Expects an empty container, as after construction or reloadView. Orientation 1 pins the
	 * title to the parent's right edge with the arrow to the left of the view with id
	 * device_tree_list_item_titleContent, showing the left-pointing arrow; any other value pins
	 * the title to the left edge with the arrow to that view's right, showing the right-pointing
	 * arrow.
	 */
	public void refreshItemStateByOrientation(int orientation) {
		RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(CommonTreeKeysUtil.ww_param);
		lpLeft.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams lpCenter = new RelativeLayout.LayoutParams(CommonTreeKeysUtil.ww_param);
		lpCenter.addRule(RelativeLayout.CENTER_VERTICAL);
		if (orientation == 1) {
			lpLeft.addRule(RelativeLayout.LEFT_OF, R.id.device_tree_list_item_titleContent);
			
			lpCenter.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lpCenter.setMargins(0, 0, ResourcesUtil.TREEITEM_MARGIN_LEFT, 0);
			// Both margins are on the right here, mirroring the left margins used for the other
			// orientation.
			lpLeft.setMargins(0, 0, ResourcesUtil.AlarmTREEITEM_MARGIN_RIGHT, 0);
			
			contentView.addView(titleInfo, 0, lpCenter);
			contentView.addView(nextImg, 1, lpLeft);
			// Setting a fresh drawable here matters because loadBackgroundByColor tints whatever
			// drawable the arrow currently holds.
			nextImg.setImageResource(R.drawable.v12_device_tree_list_item_leftimg);
		} else {
			lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			lpCenter.addRule(RelativeLayout.RIGHT_OF, R.id.device_tree_list_item_titleContent);
			
			lpLeft.setMargins(ResourcesUtil.TREEITEM_MARGIN_LEFT, 0, 0, 0);
			lpCenter.setMargins(ResourcesUtil.AlarmTREEITEM_MARGIN_RIGHT, 0, 0, 0);
			
			contentView.addView(titleInfo, 0, lpLeft);
			contentView.addView(nextImg, 1, lpCenter);
			nextImg.setImageResource(R.drawable.v12_device_tree_list_item_rightimg);
		}
	}

	public void refreshUI(DeviceInfoVO infoVO, EATreeItemColorEnum colorEnum) {

		String name = infoVO.getDisplayName();
		boolean isOnline = infoVO.getDeviceState();
		boolean isLight = infoVO.isTurnOn();
		boolean isLocked = infoVO.isLocked();
		boolean isNew = infoVO.isNewDevice();

		titleTV.setText(name);
		JsonDeviceTaskRetInfo recentTask = infoVO.getRecentlyTask();
		// With no recent task the timing text is cleared, so a reused row shows no timing left
		// over from another device.
		if(recentTask != null){
			alarmInfoTV.setText(recentTask.getDisplayTiming());
		}else{
			alarmInfoTV.setText("");
		}

		if (isOnline) {
			titleTV.setEnabled(true);
			alarmInfoTV.setEnabled(true);
		}

		// GONE rather than INVISIBLE, so the icon takes no space for devices that are not new.
		if (isNew) {
			stateImg.setVisibility(View.VISIBLE);
		} else {
			stateImg.setVisibility(View.GONE);
		}
		// Must run before the two setTextColor calls, since it is the call that stores the color
		// in bgColor.
		loadBackgroundByColor(colorEnum);
		titleTV.setTextColor(bgColor);
		alarmInfoTV.setTextColor(bgColor);
	}

	/**
	 * Passes the resolved color and the arrow's current drawable to ImageLoadUtil.toDrawablescale
	 * and shows the returned bitmap in place of the drawable.
	 */
	public void loadBackgroundByColor(EATreeItemColorEnum colorEnum){
		Context context = nextImg.getContext();
		Drawable img = nextImg.getDrawable();
		int color = loadBackgroundColor(colorEnum, context);
		Bitmap retImg = ImageLoadUtil.toDrawablescale(color, img);
		nextImg.setImageBitmap(retImg);
	}

	/**
	 * Each enum value with a case maps to one color resource; a value with no case leaves color at
	 * 0. A null enum throws NullPointerException at the switch.
	 */
	private int loadBackgroundColor(EATreeItemColorEnum colorEnum,Context context){
		int color = 0;
		switch(colorEnum){
			case orange :
				color = ResourcesUtil.getColor(context, R.color.item_bg_orange);
				break;
			case cyan :
				color = ResourcesUtil.getColor(context, R.color.item_bg_cyan);
				break;
			case tomato :
				color = ResourcesUtil.getColor(context, R.color.item_bg_tomato);
				break;
			case blue :
				color = ResourcesUtil.getColor(context, R.color.item_bg_blue);
				break;
			case crimson :
				color = ResourcesUtil.getColor(context, R.color.item_bg_crimson);
				break;
			case indigo:
				color = ResourcesUtil.getColor(context, R.color.item_bg_indigo);
				break;
			case red :
				color = ResourcesUtil.getColor(context, R.color.item_bg_red);
				break;
			case close :
				color = ResourcesUtil.getColor(context, R.color.item_bg_grey);
				break;
			case offline :
				color = ResourcesUtil.getColor(context, R.color.item_bg_offline);
				break;
		}
		bgColor = color;
		return color;
	}


	private boolean isOnClicked = false;

	
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// SingleButton.ondelay is called with the tapped view on every tap, before the flag
			// check.
			SingleButton.ondelay(v);
			// The flag blocks a second onClicked from starting while one is still running on this
			// thread; it is cleared right after, so later taps are not blocked.
			if (!isOnClicked) {
				isOnClicked = true;
				if (onInfoClickedListener != null) {
					onInfoClickedListener.onClicked();
				}
				isOnClicked = false;
			}
		}
	};

	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (onInfoClickedListener != null) {
				onInfoClickedListener.onLongClicked();
			}
			// Returning true consumes the long press, so the tap listener does not also fire when
			// the finger lifts.
			return true;
		}
	};

	public OnInfoClickedListener getOnInfoClickedListener() {
		return onInfoClickedListener;
	}

	public void setOnInfoClickedListener(OnInfoClickedListener onInfoClickedListener) {
		this.onInfoClickedListener = onInfoClickedListener;
	}

	public interface OnInfoClickedListener {
		public void onClicked();
		public void onLongClicked();
	}
}
