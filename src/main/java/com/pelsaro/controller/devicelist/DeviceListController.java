/*
 * Keeps the user's device order in each device row's sortIndex. saveListInfo writes a list's
 * indexes, and sortDeviceList reads them back to reorder a list in place, floor by floor. Both key
 * on user name plus MAC, while deleteDeviceInfo works through a DAO the caller owns.
 */
package com.pelsaro.controller.devicelist;

import android.content.Context;

import com.velneria.dao.device.CommonDAO;
import com.velneria.dao.device.impl.DeviceDaoImpl;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.device.DeviceTreeSortInfo;
import com.velneria.vo.enums.EAFloorEnum;
import com.pelsaro.controller.base.BaseController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 设备列表关于数据库操作的接口: the user's device order (each device row's sortIndex) and the floors of
 * the list.
 */
public class DeviceListController extends BaseController {

	private WeakReference<Context> mContext;

	public DeviceListController(Context context) {
		mContext = new WeakReference<Context>(context);
	}

	/**
	 * 删除设备 (the row of the device's user and MAC)
	 */
	public boolean deleteDeviceInfo(CommonDAO<DeviceInfoVO> dao, DeviceInfoVO device) {
		try {
			String[] whereValue = { device.getUserName(), device.getDeviceMac() };
			dao.delete(device, "userName=? and deviceMac=?", whereValue);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 保存设备列表的顺序: each device's place in the list is stored for the user.
	 */
	public boolean saveListInfo(List<DeviceInfoVO> deviceList, String userName) {
		try {
			CommonDAO<DeviceInfoVO> dao = new DeviceDaoImpl(mContext.get());
			// The index written is the device's place in this list, so the first device gets 0,
			// and the list's objects change too; an exception part way leaves earlier devices
			// already written.
			for (int i = 0; i < deviceList.size(); i++) {
				DeviceInfoVO device = deviceList.get(i);
				device.setSortIndex(i);
				String[] whereValue = { userName, device.getDeviceMac() };
				dao.update(device, null, "userName=? and deviceMac=?", whereValue);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 排序设备列表: groups the list by floor (the list shows one section per floor), each floor in the
	 * order stored for the user (devices without a stored place keep their order, after the others),
	 * and returns one sort entry per floor found in it, by floor.
	 */
	public List<DeviceTreeSortInfo> sortDeviceList(List<DeviceInfoVO> deviceList, String userName) {
		final Map<String, Integer> order = new HashMap<String, Integer>();
		if (userName != null && userName.length() > 0) {
			String[] args = { userName };
			// Stored rows are read once into a map keyed by lowercased MAC, so matching ignores
			// case.
			for (DeviceInfoVO stored : new DeviceDaoImpl(mContext.get()).find(null, "userName=?", args, null,
					null, null, null)) {
				if (stored.getSortIndex() != null && stored.getDeviceMac() != null) {
					order.put(stored.getDeviceMac().toLowerCase(), stored.getSortIndex());
				}
			}
		}
		Collections.sort(deviceList, new Comparator<DeviceInfoVO>() {
			@Override
			public int compare(DeviceInfoVO lhs, DeviceInfoVO rhs) {
				int floor = EAFloorEnum.fromValue(lhs.getFloor()).compareTo(EAFloorEnum.fromValue(rhs.getFloor()));
				// Floors compare in enum declaration order, and within a floor stored indexes
				// ascend while unplaced devices take Integer.MAX_VALUE. Collections.sort is
				// stable, so unplaced devices (all of them when the user name is empty) keep their
				// incoming order. E.g. A (floor 2, index 1), B (floor 1, none), C (floor 2, index
				// 0) sort to B, C, A.
				return floor != 0 ? floor : place(lhs).compareTo(place(rhs));
			}

			private Integer place(DeviceInfoVO device) {
				Integer index = device.getDeviceMac() == null ? null : order.get(device.getDeviceMac().toLowerCase());
				return index == null ? Integer.MAX_VALUE : index;
			}
		});
		// The TreeSet drops repeated floors and iterates in order, giving one entry per floor with
		// only the floor set.
		TreeSet<EAFloorEnum> floors = new TreeSet<EAFloorEnum>();
		for (DeviceInfoVO device : deviceList) {
			floors.add(EAFloorEnum.fromValue(device.getFloor()));
		}
		List<DeviceTreeSortInfo> sortList = new ArrayList<DeviceTreeSortInfo>();
		for (EAFloorEnum floor : floors) {
			DeviceTreeSortInfo sortInfo = new DeviceTreeSortInfo();
			sortInfo.setFloorEnum(floor);
			sortList.add(sortInfo);
		}
		return sortList;
	}
}
