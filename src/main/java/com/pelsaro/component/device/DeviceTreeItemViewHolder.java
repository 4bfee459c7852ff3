/*
 * Builds one device row of a tree list from three sub-holders: an attach-key part, the info part
 * and a controller body, plus a drag image area whose background follows the row color. loadView
 * must run first: it finds contentView inside the row, creates the sub-holders and places their
 * containers on either side of the splitter image. reloadView later reuses those holders for a new
 * orientation, color, hide state and position. Each sub-holder's callbacks are forwarded to one
 * OnItemComponentClickedListener, tagged with a row position, and refreshUI and
 * refreshControllerUI fill in data after layout.
 */
package com.pelsaro.component.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.EATreeItemColorEnum;
import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.commons.imageloader.AttachImageLoader;
import com.pelsaro.commons.imageloader.DeviceImageLoader;
import com.pelsaro.commons.tree.CommonTreeKeysUtil;
import com.pelsaro.component.BaseViewHolder;
import com.pelsaro.easmartpower.R;

import java.util.List;

/**
 * 
* <p>Title: DeviceTreeItemViewHolder</p>
 *
 */
public class DeviceTreeItemViewHolder extends BaseViewHolder {


	/**
	 * Value 1 puts the info part left of the splitter and the attach part right of it; any other
	 * value swaps the sides.
	 */
	private int mOrientation;
	private DeviceTreeAttachViewHolder hideHolder;// 0左和1右
	private DeviceTreeInfoViewHolder infoHolder;
	private DeviceTreeControllerBodyViewHolder controllerHolder;//底部控制器

	private ImageView dragImage;
	/**
	 * Filled lazily by loadDefaultDrawable and kept for the life of the holder.
	 */
	private Bitmap defaultDrawable;

	private View dragContent;

	private ImageView spliteImage;

	/**
	 * Row position sent with every item, info and hide-button event; loadView and reloadView
	 * update it, so a reused row reports its current item.
	 */
	private int mPosition;

	
	private RelativeLayout.LayoutParams ww_param = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	
	/**
	 * hide Button's onclick event
	 */
	private DeviceTreeAttachViewHolder.OnTreeAttachClickedListener treeAttachClickedListener = new DeviceTreeAttachViewHolder.OnTreeAttachClickedListener() {
		
		@Override
		public void onKeyClicked(BaseViewHolder holder, int flag) {
			// The attach holder's own holder and flag are passed through unchanged, with mPosition
			// added.
			if (itemClickListener != null) {
				itemClickListener.onHideButtonClicked(holder, flag, mPosition);
			}
		}
	};
	
	/**
	 * whole item's onclick event (only set while shaking)
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (itemClickListener != null) {
				itemClickListener.onItemClicked(mPosition);
			}
		}
	};
	
	/**
	 * infoHolder's onclick event
	 */
	private DeviceTreeInfoViewHolder.OnInfoClickedListener onInfoClickedListener = new DeviceTreeInfoViewHolder.OnInfoClickedListener() {
		
		@Override
		public void onClicked() {
			if (itemClickListener != null) {
				itemClickListener.onDeviceInfoClicked(mPosition);
			}
		}
		
		@Override
		public void onLongClicked() {
			if (itemClickListener != null) {
				itemClickListener.onDeviceInfoLongClicked(mPosition);
			}
		}
	};
	
	
	/**
	 * controller item's clickListener
	 */
	private DeviceTreeControllerBodyViewHolder.OnControllerItemClickListener onControllerItemClickListener = new DeviceTreeControllerBodyViewHolder.OnControllerItemClickListener() {
		
		// Controller events carry the position the controller body reports, not mPosition.
		@Override
		public void onItemLongClick(AttachControllerSettingVO obj, int position) {
			if (itemClickListener != null) {
				itemClickListener.onControllerLongClicked(obj, position);
			}
		}
		
		@Override
		public void onItemClick(AttachControllerSettingVO obj, int position) {
			if (itemClickListener != null) {
				itemClickListener.onControllerClicked(obj, position);
			}
		}
		
		@Override
		public void onAdd(int position) {
			if (itemClickListener != null) {
				itemClickListener.onControllerAdd(position);
			}
		}
	};
	
	public void loadView(ViewGroup v, LayoutInflater inflater, int orientation, EATreeItemColorEnum colorEnum, int hideState
			, int dataPostion, boolean isShaking, List<AttachControllerSettingVO> settingInfos) {
		// contentView is the child of v with id device_tree_list_item_devicecontent; the attach
		// and info holders are built against it, while the controller body gets the whole row v.
		contentView = (ViewGroup) v.findViewById(R.id.device_tree_list_item_devicecontent);
		mOrientation = orientation;
		mPosition = dataPostion;
		hideHolder = new DeviceTreeAttachViewHolder(inflater, contentView, orientation, colorEnum, hideState);
		hideHolder.setOnTreeAttachClickedListener(treeAttachClickedListener);
		
		infoHolder = new DeviceTreeInfoViewHolder(inflater, contentView, orientation, isShaking);
		infoHolder.setOnInfoClickedListener(onInfoClickedListener);
		
		controllerHolder = new DeviceTreeControllerBodyViewHolder(inflater, v, settingInfos, dataPostion);
		controllerHolder.setOnControllerItemClickListener(onControllerItemClickListener);
		
		// The drag image, its container and the splitter are looked up inside contentView, so the
		// row layout must hold them before this runs.
		dragImage = (ImageView) contentView.findViewById(R.id.device_tree_list_item_image);
		dragContent = contentView.findViewById(R.id.device_tree_list_item_ImageContent);
		
		spliteImage = (ImageView) contentView.findViewById(R.id.device_tree_list_item_spliteImg);
		
		ViewGroup hideContentView = hideHolder.getContentView();
		ViewGroup infoContentView = infoHolder.getContentView();
		
		// While shaking, the whole row takes taps, the info arrow is hidden and the attach part is
		// not added at all.
		if (isShaking) {
			contentView.setOnClickListener(clickListener);
		}
		
		refreshItemStateByOrientation(hideContentView, infoContentView, isShaking);
		loadBackgroundByColor(colorEnum);
	}
	
	public void reloadView(int orientation, EATreeItemColorEnum colorEnum, int hideState, 
			int dataPostion, boolean isShaking){
		ViewGroup hideContentView = hideHolder.getContentView();
		ViewGroup infoContentView = infoHolder.getContentView();
		
		// Both sub-containers are detached before being placed again, because a view that already
		// has a parent cannot be added a second time.
		contentView.removeView(hideContentView);
		contentView.removeView(infoContentView);
		
		mOrientation = orientation;
		mPosition = dataPostion;
		// The sub-holders rebuild their own children before their containers are put back into
		// this row.
		hideHolder.reloadView(mOrientation, colorEnum, hideState);
		infoHolder.reloadView(mOrientation, isShaking);
		
		if (isShaking) {
			contentView.setOnClickListener(clickListener);
		} else {
			// setOnClickListener(null) still leaves the view clickable, so setClickable(false) is
			// also needed to stop the row taking taps once shaking ends.
			contentView.setOnClickListener(null);
			contentView.setClickable(false);
		}
		refreshItemStateByOrientation(hideContentView, infoContentView, isShaking);
		loadBackgroundByColor(colorEnum);
	}
	
	/**
	 * For orientation 1 the info container gets CommonTreeKeysUtil.mw_param left of the splitter
	 * and the attach container gets ww_param right of it; for any other value the info container
	 * takes mw_param right of the splitter and the attach container ww_param left of it. Info is
	 * always at index 0; the attach part goes to index 1 only when not shaking.
	 */
	private void refreshItemStateByOrientation(ViewGroup hideContentView, ViewGroup infoContentView, boolean isShaking){
		if(mOrientation == 1){
			RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(CommonTreeKeysUtil.mw_param);
			lpLeft.addRule(RelativeLayout.LEFT_OF, R.id.device_tree_list_item_spliteImg);
			lpLeft.addRule(RelativeLayout.CENTER_VERTICAL);
			
			RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(CommonTreeKeysUtil.ww_param);
			lpRight.addRule(RelativeLayout.RIGHT_OF, R.id.device_tree_list_item_spliteImg);
			lpRight.addRule(RelativeLayout.CENTER_VERTICAL);
			contentView.addView(infoContentView, 0, lpLeft);
			if (!isShaking) {
				contentView.addView(hideContentView, 1, lpRight);
			}

		}else {
			RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(CommonTreeKeysUtil.ww_param);
			lpLeft.addRule(RelativeLayout.LEFT_OF, R.id.device_tree_list_item_spliteImg);
			lpLeft.addRule(RelativeLayout.CENTER_VERTICAL);
			
			RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(CommonTreeKeysUtil.mw_param);
			lpRight.addRule(RelativeLayout.RIGHT_OF, R.id.device_tree_list_item_spliteImg);
			lpRight.addRule(RelativeLayout.CENTER_VERTICAL);
			contentView.addView(infoContentView, 0, lpRight);
			if (!isShaking) {
				contentView.addView(hideContentView, 1, lpLeft);
			}
		}
	}
	
	public void loadBackgroundByColor(EATreeItemColorEnum colorEnum){
		// Stays -1 for a value with no case below; each listed value picks one drag background
		// drawable.
		int res = -1;
		
		switch(colorEnum){
			case orange :
				res = R.drawable.v12_device_tree_list_item_drag_orange;
				break;
			case cyan :
				res = R.drawable.v12_device_tree_list_item_drag_cyan;
				break;
			case tomato :
				res = R.drawable.v12_device_tree_list_item_drag_tomato;
				break;
			case blue :
				res = R.drawable.v12_device_tree_list_item_drag_blue;
				break;
			case crimson :
				res = R.drawable.v12_device_tree_list_item_drag_crimson;
				break;
			case indigo :
				res = R.drawable.v12_device_tree_list_item_drag_indigo;
				break;
			case close :
				res = R.drawable.v12_device_tree_list_item_drag_close;
				break;
			case offline :
				res = R.drawable.v12_device_tree_list_item_drag_offline;
				break;
		}
		dragContent.setBackgroundResource(res);
	}
	
	public void refreshUI(DeviceInfoVO deviceInfo, EATreeItemColorEnum colorEnum, DeviceImageLoader imageLoader){
		// The info part is refreshed with the row color, so its arrow and text tint match the drag
		// background set by loadBackgroundByColor.
		infoHolder.refreshUI(deviceInfo, colorEnum);
		hideHolder.refreshUI(deviceInfo);
		
		String imgPath = deviceInfo.getImgPath();
		boolean isOnline = deviceInfo.getDeviceState();
		String mac = deviceInfo.getDeviceMac();
		// The device image is handed to the loader with its path, online state and MAC, and the
		// loader draws it into dragImage.
		imageLoader.DisplayImage(imgPath, isOnline, mac, dragImage, deviceInfo);
	}
	
	/**
	 * to load Controller's items
	 */
	public void refreshControllerUI(DeviceInfoVO deviceInfo, ViewGroup p, LayoutInflater inflater, int orientation
			, EATreeItemColorEnum colorEnum, int dataPostion, boolean isShaking, AttachImageLoader imageLoader) {
		// Works only on the controller holder created in loadView, so loadView must have run
		// first.
		controllerHolder.refreshUI(inflater, deviceInfo, colorEnum, orientation, dataPostion, isShaking, imageLoader);
	}
	
	
	public void loadImg(String imgPath, boolean isOnline, DeviceImageLoader imageLoader){
		
	}
	
	private void loadDefaultDrawable(Context context){
		// Decodes the template only once per holder, then replaces it with a rounded-corner copy
		// with radius 2.0.
		if (defaultDrawable == null) {
			defaultDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.device_edit_template);
			defaultDrawable = ImageLoadUtil.getRoundedCornerBitmap(defaultDrawable, 2.0F);
		}
	}
	
	/**
	 * Every forwarding callback checks it for null, so events are dropped until
	 * setOnItemComponentClickedListener is called.
	 */
	private OnItemComponentClickedListener itemClickListener;
	
	public void setOnItemComponentClickedListener(OnItemComponentClickedListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
	
	/**
	 * position is mPosition for hide-button, item and info events, and the controller body's
	 * reported position for controller events.
	 */
	public interface OnItemComponentClickedListener{
		public void onHideButtonClicked(BaseViewHolder holder, int key, int position);
		public void onItemClicked(int position);
		public void onDeviceInfoClicked(int position);
		public void onControllerClicked(AttachControllerSettingVO obj, int position);
		public void onControllerAdd(int position);
		public void onControllerLongClicked(AttachControllerSettingVO obj, int position);
		public void onDeviceInfoLongClicked(int position);
	}
	
}
