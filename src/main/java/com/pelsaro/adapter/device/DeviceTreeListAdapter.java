/*
 * Feeds a ListView a device list mixed with floor divider rows, where mDivPosMap maps each
 * divider's row position to its floor. A row position becomes an index into mData by subtracting
 * the dividers above it. Each device row is then bound through a DeviceTreeItemViewHolder with a
 * left or right orientation, a colour and a per-device hidden or expanded state kept in
 * mPositionToStateMap. reloadData replaces the data, dividers, device index list and controller
 * settings together and resets the hide states. Holder clicks come back through
 * itemComponentClickedListener: hide toggles are handled here, and other events go to the
 * OnAdapterListener when one is set.
 */
package com.pelsaro.adapter.device;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.EAFloorEnum;
import com.velneria.vo.enums.EATreeItemColorEnum;
import com.pelsaro.commons.imageloader.AttachImageLoader;
import com.pelsaro.commons.imageloader.DeviceImageLoader;
import com.pelsaro.commons.tree.CommonTreeKeysUtil;
import com.pelsaro.component.BaseViewHolder;
import com.pelsaro.component.device.DeviceTreeAttachViewHolder;
import com.pelsaro.component.device.DeviceTreeItemViewHolder;
import com.pelsaro.easmartpower.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 设备树列表适配器
 * 
 */
public class DeviceTreeListAdapter extends BaseAdapter {

	/**
	 * View type numbers: divider rows report SECTION_DIV and every device row reports SECTION_ONE.
	 */
	private static final int SECTION_DIV = 0;
	private static final int SECTION_ONE = 1;
	private static final int SECTION_TWO = 2;

	/**
	 * The inflater is held weakly and dereferenced on each inflate in getView and loadItem.
	 */
	private WeakReference<LayoutInflater> inflater;
	private LayoutInflater mInflater;

	private List<DeviceInfoVO> mData;
	/**
	 * Hide state per data position, 0 expanded and 1 hidden. getHideStateByPosition fills it
	 * lazily, the hide button flips entries, and reloadData empties it.
	 */
	private HashMap<Integer, Integer> mPositionToStateMap;
	private boolean isShaking;

	private List<AttachControllerSettingVO> mSettingList;
	/**
	 * A row whose position is a key here is a divider showing that floor; every other row is a
	 * device.
	 */
	private Map<Integer, EAFloorEnum> mDivPosMap;
	/**
	 * Data positions used by getOrientationByAttachInfo. It starts empty, so orientation is plain
	 * parity until a list is supplied.
	 */
	private List<Integer> mDeviceIndexList = new ArrayList<Integer>();

	/**
	 * Cached row total of devices plus dividers, returned by getCount. It is recomputed only in
	 * the constructor and in reloadData.
	 */
	private int count = 0;
	/**
	 * Written as a side effect of getMinDivOffset with the last divider key below the position it
	 * was given. It is not reset when no divider lies below.
	 */
	private int mDivPos;

	private DeviceImageLoader imageLoader;
	private AttachImageLoader controller_ImageLoader;

	private OnAdapterListener onAdapterClickedListener;
	private final static String TAG = "DeviceTreeListAdapter";

	public interface OnAdapterListener {
		// 隐藏按钮点击事件
		public void onHideButtonClicked(int itemIndex, final int buttonKey);

		// 设备详情点击
		public void onDeviceInfoClicked(int itemIndex);

		// 设备详情长按
		public void onDeviceInfoLongClicked(int itemIndex);

		// 控制盒按钮点击
		public void onControllerClicked(
			AttachControllerSettingVO deviceControllerVO, int itemIndex);

		// 控制盒按钮长按
		public void onControllerLongClicked(
			AttachControllerSettingVO deviceControllerVO, int itemIndex);

		// 添加控制盒
		public void onControllerAdd(int itemIndex);

		// 单个设备点击
		public void onItemClicked(int itemIndex);

	}

	public DeviceTreeListAdapter(List<DeviceInfoVO> data,
			Context context, String defaultDir, String templateDir,
			String sessionId) {
		this.mData = data;
		this.inflater = new WeakReference<LayoutInflater>(
				LayoutInflater.from(context));

		// 设置空白分割点
		mDivPosMap = new HashMap<Integer, EAFloorEnum>();
		mPositionToStateMap = new HashMap<Integer, Integer>();
		mSettingList = new ArrayList<AttachControllerSettingVO>();
		// The controller image loader is created only by initImageLoader; until that runs, getView
		// passes null for it.
		imageLoader = new DeviceImageLoader(context,
				R.drawable.device_edit_template, defaultDir, templateDir,
				sessionId);
		// No dividers exist yet, so the count equals the device count until reloadData supplies a
		// divider map.
		count = mData.size() + mDivPosMap.size();

	}

	/**
	 * 重载数据源
	 * 
	 * @param data
	 *            数据源
	 * @param divPosMap
	 *            分割线
	 */
	public void reloadData(List<DeviceInfoVO> data,
			Map<Integer, EAFloorEnum> divPosMap,
			List<Integer> deviceIndexList,
			List<AttachControllerSettingVO> settingList) {
		this.mData = data;

		// Hide states are keyed by data position, so they are dropped when the data is replaced.
		this.mPositionToStateMap.clear();
		this.mDivPosMap.clear();
		this.mDivPosMap = divPosMap;
		this.count = mData.size() + mDivPosMap.size();

		// The settings are copied into the adapter's own list. That same list object is handed to
		// each holder in loadItem, so existing holders see the new contents.
		this.mSettingList.clear();
		this.mSettingList.addAll(settingList);
		// The device index list is kept by reference, not copied.
		this.mDeviceIndexList = deviceIndexList;
		this.notifyDataSetChanged();
	}

	public void initImageLoader(Context context, int loadingResID,
			String defaultDir, String templateDir, String sessionId) {
		controller_ImageLoader = new AttachImageLoader(context,
				loadingResID, defaultDir, templateDir, sessionId);
	}

	public void setDeviceIndexList(List<Integer> deviceIndexList) {
		this.mDeviceIndexList = deviceIndexList;
	}

	@Override
	public int getCount() {

		return count;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	public boolean isShaking() {
		return isShaking;
	}

	public void setShaking(boolean isShaking) {
		this.isShaking = isShaking;
	}

	@Override
	public boolean isEnabled(int position) {
		return !mDivPosMap.containsKey(position);
	}

	public int getDivPosition() {
		return mDivPos;
	}

	public Map<Integer, EAFloorEnum> getDivPositionList() {
		return mDivPosMap;
	}

	@Override
	public int getViewTypeCount() {
		return (this.mDivPosMap.size() == 0) ? 1 : this.mDivPosMap.size();
	}

	@Override
	public DeviceInfoVO getItem(int position) {
		// Divider rows have no device and yield null; other rows are mapped through dataPosition.
		return mDivPosMap.containsKey(position) ? null : this.mData
				.get(dataPosition(position));
	}

	public DivPoint getSectionForPosition(int position) {
		// Stays null for divider rows. Device rows get the nearest dividers on each side from
		// getDivPoint.
		DivPoint divPoint = null;
		if (!mDivPosMap.containsKey(position)) {
			divPoint = getDivPoint(position);
		}
		return divPoint;
	}

	public boolean isSection(int position) {

		return mDivPosMap.containsKey(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getItemViewType(int position) {

		return mDivPosMap.containsKey(position) ? SECTION_DIV : SECTION_ONE;
	}

	/**
	 * 计算真正位置，在分割线随之改变
	 * 
	 * @param position
	 * @return
	 */
	public int dataPosition(int position) {
		// 计算最小的offSet
		int offSet = getMinDivOffset(position);
		// Example with dividers at rows 0 and 4: rows 1 to 3 map to data 0 to 2, and row 6 maps to
		// 6 - 2 = 4.
		return position - offSet;
	}

	/**
	 * 计算分割线下的偏移量
	 * 
	 * @param position
	 *            控件位置
	 * @return 偏移量
	 */
	public int getMinDivOffset(int position) {
		// Counts the dividers strictly above position by walking entries until the first key not
		// below it. The count is right only when the map yields its keys in ascending order. For
		// dividers 0 and 4, position 3 gives 1 and position 6 gives 2, leaving mDivPos at 4.
		int offset = 0;

		Iterator<Map.Entry<Integer, EAFloorEnum>> iterator = mDivPosMap
				.entrySet().iterator();
		while (iterator.hasNext()) {

			Map.Entry<Integer, EAFloorEnum> entry = iterator.next();
			// 获得分割线位置
			Integer divPosition = entry.getKey();

			// 比较位置
			offset += 1;
			// At a key not below position, the increment just made is taken back and the walk
			// stops.
			if (position <= divPosition) {
				offset -= 1;
				break;
			} else {
				this.mDivPos = divPosition;
			}

		}

		return offset;
	}

	/**
	 * 获得分割线位置
	 * 
	 * @param position
	 * @return
	 */
	public DivPoint getDivPoint(int position) {

		// A value of -1 means there is no divider on that side. With dividers 0 and 4, position 2
		// gives left 0 and right 4, while position 6 gives left 4 and right -1. A position equal
		// to a divider key becomes the right point.
		int leftdivPoint = -1;
		int rightdivPoint = -1;
		DivPoint divPoint = new DivPoint();

		Iterator<Map.Entry<Integer, EAFloorEnum>> iterator = mDivPosMap
				.entrySet().iterator();

		while (iterator.hasNext()) {

			Map.Entry<Integer, EAFloorEnum> entry = iterator.next();
			// 获得分割线位置
			Integer divPosition = entry.getKey();

			// 比较位置
			if (position <= divPosition) {
				rightdivPoint = divPosition;
				break;
			}
			leftdivPoint = divPosition;
		}
		divPoint.setLeftdivPoint(leftdivPoint);
		divPoint.setRightdivPoint(rightdivPoint);
		return divPoint;
	}

	// 删除数据
	public void removeItem(int index) {
		this.mData.remove(index);
	}

	/**
	 * 添加数据
	 * 
	 * @param obj
	 *            数据对象
	 * @param to
	 *            位置
	 */
	public void insertItem(DeviceInfoVO obj, int to) {
		this.mData.add(to, obj);
	}

	/**
	 * 根据位置奇偶获取方位，0为左方位，1为右方位
	 * 
	 * @param position
	 * @return
	 */
	private int getOrientation(int position) {
		// Even values give 0 (left) and odd values give 1 (right).
		return position % 2 == 0 ? 0 : 1;
	}

	/**
	 * 计入控制盒条目后获取方位
	 * 
	 * @param position
	 * @return
	 */
	private int getOrientationByAttachInfo(int position) {
		// Shifts the position by the settings count once for every listed device index below it,
		// then takes the parity. Example: position 3, index list [0, 2, 5] and two settings; two
		// indexes are below 3, so 3 + 2*2 = 7, which is odd and gives right (1).
		int size = 0;
		for (int index : mDeviceIndexList) {
			if (index < position) {
				++size;
			}
		}
		int afterCompulateValue = position + mSettingList.size() * size;
		return getOrientation(afterCompulateValue);
	}

	/**
	 * 
	 * @param isOnline
	 * @param isTurnOn
	 * @param index
	 *            the index number in the list
	 * @return
	 */
	private EATreeItemColorEnum getColorEnum(boolean isOnline,
			boolean isTurnOn, int index) {
		// Colours cycle by index modulo 6, so index 8 gives value 2. An offline device shows
		// offline, and an online device that is off shows close, whatever its index.
		int p = index % 6;
		EATreeItemColorEnum ret = EATreeItemColorEnum.fromValue(p);

		if (!isOnline) {
			ret = EATreeItemColorEnum.offline;
		} else if (!isTurnOn) {
			ret = EATreeItemColorEnum.close;
		}

		return ret;
	}

	/**
	 * 获得当前层数
	 * 
	 * @param position
	 * @return
	 */
	public EAFloorEnum getDivContent(int position) {
		// Reads the floor of the nearest divider above position. With none above, it uses the
		// entry at key 0 when the map is non-empty; DEFAULT remains only for an empty map.
		EAFloorEnum floor = EAFloorEnum.DEFAULT;

		// 获得分割点
		DeviceTreeListAdapter.DivPoint point = getDivPoint(position);

		// 获得楼层标志
		int sectionPosition = point.getLeft_divPoint();

		if (sectionPosition >= 0) {
			floor = mDivPosMap.get(sectionPosition);
		} else {
			if (mDivPosMap.size() > 0) {
				floor = mDivPosMap.get(0);
			}
		}

		return floor;
	}

	/**
	 * 获得楼层标志
	 * 
	 * @param position
	 * @return
	 */
	public EAFloorEnum getSectionDivContent(int position) {

		// Looks up position directly as a divider key, so a device row's position finds no entry.
		// DEFAULT is returned only when there are no dividers.
		return mDivPosMap.size() > 0 ? mDivPosMap.get(position)
				: EAFloorEnum.DEFAULT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		if (type == SECTION_DIV) {

			// Divider rows are always inflated fresh; convertView is not reused for them.
			convertView = inflater.get().inflate(
					R.layout.device_tree_list_section_div, parent, false);
			// 获得区域
			Button img = (Button) convertView
					.findViewById(R.id.section_div);

			// The divider at row 0 keeps its space but its button is hidden.
			if (position == 0) {
				img.setVisibility(View.INVISIBLE);
			}
			String text = mDivPosMap.get(position).toString();
			img.setText(text);

		} else {

			int dataPostion = dataPosition(position);
			// A device row whose data position falls past the end of mData gets the item layout,
			// recycled if one is given, with no binding.
			if (mData.size() == 0 || dataPostion >= mData.size()) {
				convertView = (convertView == null ? inflater.get().inflate(
						R.layout.device_tree_list_item, parent, false)
						: convertView);
			} else {

				DeviceInfoVO deviceInfo = mData.get(dataPostion);
				boolean isOnline = deviceInfo.getDeviceState();
				boolean isTurnOn = deviceInfo.isTurnOn();

				int orientation = getOrientationByAttachInfo(dataPostion); // 1为右方位，0为左方位
				EATreeItemColorEnum colorEnm = getColorEnum(isOnline, isTurnOn,
						dataPostion);// 设备颜色状态

				// 隐藏面板状态 0为展开，1为隐藏
				int hideState = getHideStateByPosition(dataPostion,
						orientation);

				DeviceTreeItemViewHolder itemHolder;
				// A bound holder comes from one of three paths: a new view from loadItem, or a
				// recycled view whose tag holder is reloaded in place. The third is a replacement
				// view when the recycled view has no tag, as divider views have none, or when its
				// tag is not a DeviceTreeItemViewHolder and the cast throws.
				if (convertView == null) {
					convertView = loadItem(parent, orientation, colorEnm,
							hideState, dataPostion, isShaking);
					itemHolder = (DeviceTreeItemViewHolder) convertView
							.getTag();
				} else {
					try {
						itemHolder = (DeviceTreeItemViewHolder) convertView
								.getTag();
						if (itemHolder == null) {
							convertView = loadItem(parent, orientation,
									colorEnm, hideState, dataPostion, isShaking);
							itemHolder = (DeviceTreeItemViewHolder) convertView
									.getTag();
						} else { // 已经有convertView的缓存，使用coverView
							itemHolder.reloadView(orientation, colorEnm,
									hideState, dataPostion, isShaking);
						}

					} catch (Exception e) {
						convertView = loadItem(parent, orientation, colorEnm,
								hideState, dataPostion, isShaking);
						itemHolder = (DeviceTreeItemViewHolder) convertView
								.getTag();
					}
				}
				// The click listener, device content and controller content are applied on every
				// bind, for new and reused holders alike.
				itemHolder
						.setOnItemComponentClickedListener(itemComponentClickedListener);

				itemHolder.refreshUI(deviceInfo, colorEnm, imageLoader);

				itemHolder.refreshControllerUI(deviceInfo,
						(ViewGroup) convertView, inflater.get(), orientation,
						colorEnm, dataPostion, isShaking, controller_ImageLoader);

			}

		}

		return convertView;
	}

	private int getHideStateByPosition(int position, int orientation) {
		int hideState;
		// A cached state wins. Otherwise right-side rows start hidden (1) and left-side rows start
		// expanded (0), and the default is stored so the hide button handler can read and flip it.
		if (this.mPositionToStateMap.containsKey(position)) {
			hideState = this.mPositionToStateMap.get(position);
		} else {
			// 右方位默认隐藏，左方位默认展开
			hideState = (orientation == 1) ? 1 : 0;
			this.mPositionToStateMap.put(position, hideState);
		}

		return hideState;
	}

	private View loadItem(ViewGroup parent, int orientation,
			EATreeItemColorEnum colorEnm, int hideState, int dataPostion,
			boolean isShaking) {
		// Inflates the item layout and hands the shared settings list to a new holder. The holder
		// is stored as the view's tag, which getView reads back when the view is recycled.
		View convertView = inflater.get().inflate(
				R.layout.device_tree_list_item, parent, false);

		DeviceTreeItemViewHolder itemHolder = new DeviceTreeItemViewHolder();
		itemHolder.loadView((ViewGroup) convertView, inflater.get(),
				orientation, colorEnm, hideState, dataPostion, isShaking,
				mSettingList);
		convertView.setTag(itemHolder);
		return convertView;
	}

	private DeviceTreeItemViewHolder.OnItemComponentClickedListener itemComponentClickedListener = new DeviceTreeItemViewHolder.OnItemComponentClickedListener() {

		@Override
		public void onHideButtonClicked(BaseViewHolder holder, int buttonKey,
				int position) {
			switch (buttonKey) {
			case DeviceTreeAttachViewHolder.KEY_HIDE:
				// The state for this position is expected to have been stored by
				// getHideStateByPosition during getView, because the value is unboxed here.
				int state = mPositionToStateMap.get(position);

				// 重置状态
				state = CommonTreeKeysUtil.convertState(state);

				// Storing the converted state keeps the choice across view recycling until
				// reloadData clears the map.
				mPositionToStateMap.put(position, state);

				holder.showHideContent();

				break;
			default:
				// Any button key other than KEY_HIDE goes to the adapter listener with the item
				// position, only if a listener is set.
				if (onAdapterClickedListener != null) {
					// 隐藏按钮点击事件
					onAdapterClickedListener.onHideButtonClicked(position,
							buttonKey);
				}

				break;
			}
		}

		@Override
		public void onDeviceInfoClicked(int position) {

			if (onAdapterClickedListener != null) {
				onAdapterClickedListener.onDeviceInfoClicked(position);
			}

		}

		@Override
		public void onItemClicked(int index) {

			if (onAdapterClickedListener != null) {
				onAdapterClickedListener.onItemClicked(index);
			}

		}

		@Override
		public void onDeviceInfoLongClicked(int index) {

			if (onAdapterClickedListener != null) {
				onAdapterClickedListener.onDeviceInfoLongClicked(index);
			}

		}

		@Override
		public void onControllerClicked(
				AttachControllerSettingVO deviceControllerVO, int itemIndex) {
			Log.v(TAG, "onControllerClicked");
			if (onAdapterClickedListener != null) {
				onAdapterClickedListener.onControllerClicked(deviceControllerVO,
						itemIndex);
			}

		}

		@Override
		public void onControllerLongClicked(
				AttachControllerSettingVO deviceControllerVO, int itemIndex) {
			Log.v(TAG, "onControllerLongClicked");
			if (onAdapterClickedListener != null) {
				onAdapterClickedListener.onControllerLongClicked(
						deviceControllerVO, itemIndex);
			}

		}

		@Override
		public void onControllerAdd(int itemIndex) {
			if (onAdapterClickedListener != null) {
				onAdapterClickedListener.onControllerAdd(itemIndex);
			}

		}
	};

	public void setOnAdapterListener(OnAdapterListener listener) {
		onAdapterClickedListener = listener;
	}

	/**
	 * 分割线
	 *
	 */
	public class DivPoint {

		/**
		 * getDivPoint sets both fields, using -1 when no divider exists on that side.
		 */
		private int mLeft_divPoint;
		private int mRight_divPoint;

		public int getLeft_divPoint() {

			return mLeft_divPoint;
		}

		public void setLeftdivPoint(int left_divPoint) {
			this.mLeft_divPoint = left_divPoint;
		}

		public int getRightdivPoint() {

			return mRight_divPoint;
		}

		public void setRightdivPoint(int right_divPoint) {

			this.mRight_divPoint = right_divPoint;
		}
	}

	public void clearCache() {

	}
}
