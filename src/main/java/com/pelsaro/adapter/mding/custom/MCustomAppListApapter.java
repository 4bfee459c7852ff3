/*
 * Binds one row per MConfigInfoVO, in the caller's list, with a holder kept in the row's tag. Each
 * row shows a title, the gesture through MCommonGestureViewHolder, and an image picked by the
 * config's type. The fast-call row also lists the contacts from the second list. The image loaders
 * and the fallback resource come from the init methods and are read on every bind. The gesture
 * listener is handed to a holder only when its row is inflated.
 */
package com.pelsaro.adapter.mding.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.mding.MdingPhoneFunc;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.velneria.vo.mding.config.MFastDialMsgInfoVO;
import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.commons.imageloader.AttachImageLoader;
import com.pelsaro.commons.imageloader.DeviceImageLoader;
import com.pelsaro.component.mding.gesture.MCommonGestureViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.utils.ImageUtil;

import java.io.File;
import java.util.List;

/**
 * Rows of a quick-function list (home page and floating panel): image, title and the bound
 * gesture; the fast-call row also names its contacts. The lists are the caller's own, filled by its
 * tasks. Images: sockets and IR settings through their loaders, phone functions from the images
 * Res2SdTask saved (RES_IMAGE/FUNCTION.png), installed apps from their saved icon.
 */
public class MCustomAppListApapter extends BaseAdapter {

	private Context mContext;
	private List<MConfigInfoVO> mDataList;
	private List<MFastDialMsgInfoVO> mFastCallList;
	private MCommonGestureViewHolder.OnGestureContentClickListener onGestureContentClickListener;
	private DeviceImageLoader mDeviceImageLoader;
	private AttachImageLoader mSettingImageLoader;
	/**
	 * The fallback for images read from files; it is 0 until initLocalImageLoader sets it.
	 */
	private int mLocalDefaultResId;

	public MCustomAppListApapter(Context context, List<MConfigInfoVO> dataList, List<MFastDialMsgInfoVO> fastCallList) {
		mContext = context;
		mDataList = dataList;
		mFastCallList = fastCallList;
	}

	public void setOnGestureContentClickListener(
			MCommonGestureViewHolder.OnGestureContentClickListener onGestureContentClickListener) {
		this.onGestureContentClickListener = onGestureContentClickListener;
	}

	public void initDeviceImageLoader(Context context, int loadingResId, String imgDir, String templateDir,
			String sessionId) {
		mDeviceImageLoader = new DeviceImageLoader(context, loadingResId, imgDir, templateDir, sessionId);
	}

	public void initSettingImageLoader(Context context, int loadingResId, String imgDir, String templateDir,
			String sessionId) {
		mSettingImageLoader = new AttachImageLoader(context, loadingResId, imgDir, templateDir, sessionId);
	}

	public void initLocalImageLoader(Context context, int defaultResId) {
		mLocalDefaultResId = defaultResId;
	}

	/**
	 * Changes the caller's list without redrawing; insertItem works the same way.
	 */
	public void removeItem(int position) {
		mDataList.remove(position);
	}

	public void insertItem(MConfigInfoVO info, int position) {
		mDataList.add(position, info);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public MConfigInfoVO getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the config's own id, not its position, so ids stay with the items after a
		// removal or an insert.
		return mDataList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mding_custom_list_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.device_tree_list_item_ImageContent);
			holder.title = (TextView) convertView.findViewById(R.id.config_content_listView_itemTitle);
			holder.number = (TextView) convertView.findViewById(R.id.config_content_listView_itemNumber);
			holder.gesture = new MCommonGestureViewHolder(convertView);
			// Set only at inflation, so the listener must be in place before the list first draws.
			holder.gesture.setOnGestureContentClickListener(onGestureContentClickListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MConfigInfoVO info = mDataList.get(position);
		holder.title.setText(info.getTitle());
		holder.gesture.refreshUIByGesture(position, info.getGesture(), info);
		// Only the fast-call function shows the contact names; every other row clears the text
		// that a recycled view may still carry.
		holder.number.setText(MdingPhoneFunc.fastcall.equals(info.getFunctionName()) ? fastCallNames() : "");
		showImage(holder.image, info);
		return convertView;
	}

	/**
	 * Joins every contact with ", ", using the number where the name is null or empty. For
	 * example, contacts ("Home", "123") and ("", "456") give "Home, 456"; an empty list gives "".
	 */
	private String fastCallNames() {
		StringBuilder names = new StringBuilder();
		for (MFastDialMsgInfoVO fastCall : mFastCallList) {
			if (names.length() > 0) {
				names.append(", ");
			}
			names.append(fastCall.getName() == null || fastCall.getName().length() == 0 ? fastCall.getNumber()
					: fastCall.getName());
		}
		return names.toString();
	}

	private void showImage(ImageView imageView, MConfigInfoVO info) {
		// Type 1 goes through the device loader and type 4 through the setting loader, each only
		// once its init has run. Type 2 reads RES_IMAGE/<function>.png. Any other type reads the
		// file at getImage().
		switch (info.getType()) {
		case 1:
			if (mDeviceImageLoader != null) {
				// The loader takes a DeviceInfoVO, so one is built from the config's MAC and image
				// path, marked as on.
				DeviceInfoVO device = new DeviceInfoVO();
				device.setDeviceMac(info.getDeviceMac());
				device.setImgPath(info.getImage());
				device.setDeviceState(true);
				mDeviceImageLoader.DisplayImage(info.getImage(), true, info.getDeviceMac(), imageView, device);
			}
			break;
		case 4:
			if (mSettingImageLoader != null) {
				AttachControllerSettingVO setting = new AttachControllerSettingVO();
				setting.setId(info.getSettingId());
				setting.setImgFath(info.getImage());
				mSettingImageLoader.DisplayImage(info.getImage(), imageView, setting);
			}
			break;
		case 2:
			showFile(imageView, ImageUtil.RES_IMAGE + File.separator + info.getFunctionName() + ".png");
			break;
		default:
			showFile(imageView, info.getImage());
			break;
		}
	}

	private void showFile(ImageView imageView, String path) {
		// A null or empty path, or a file that cannot be read, shows mLocalDefaultResId instead.
		Bitmap bitmap = path == null || path.length() == 0 ? null : ImageLoadUtil.loadBitmapByPath(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(mLocalDefaultResId);
		}
	}

	private static class ViewHolder {
		ImageView image;
		TextView title;
		TextView number;
		MCommonGestureViewHolder gesture;
	}
}
