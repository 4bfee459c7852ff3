/*
 * Reads and writes device rows, device positions and device types through DAOs built on each call
 * from a weakly held Context, so the controller does not keep an Activity alive. Device lookups
 * key on user name plus MAC, and the list queries share one ORDER clause. searchDeviceInfo and the
 * two helpers built on it work on a list already fetched and never touch the database. Write
 * methods turn any exception into false, and the position and type readers turn it into null, so
 * callers see failure only as a return value.
 */
package com.pelsaro.controller.device;

import android.content.Context;

import com.velneria.dao.device.CommonDAO;
import com.velneria.dao.device.impl.CommonDaoImpl;
import com.velneria.dao.device.impl.DeviceDaoImpl;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.device.DevicePositionVO;
import com.velneria.vo.device.DeviceTypeVO;
import com.pelsaro.controller.base.BaseController;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 设备信息关于数据库操作的接口. A device row belongs to a user (userName, deviceMac); lists come in the
 * order saved by DeviceListController, devices without a saved place last.
 */
public class DeviceInfoController extends BaseController {

	/**
	 * In SQL, "sortIndex is null" is 0 for set rows and 1 for unset ones, so sorting on it first
	 * puts unplaced devices last; e.g. indexes 2, null, 0 come back as 0, 2, null.
	 */
	private static final String ORDER = "sortIndex is null, sortIndex";

	private WeakReference<Context> mContext;

	public DeviceInfoController(Context context) {
		mContext = new WeakReference<Context>(context);
	}

	private CommonDAO<DeviceInfoVO> deviceDao() {
		return new DeviceDaoImpl(mContext.get());
	}

	/**
	 * 查询用户在当前WIFI下的设备
	 */
	public List<DeviceInfoVO> selectDeviceList(String userName, String ssid) {
		String[] args = { userName, ssid };
		return deviceDao().find(null, "userName=? and ssid=?", args, null, null, ORDER, null);
	}

	/**
	 * 查询用户的全部设备 (whatever Wi-Fi they were last seen on)
	 */
	public List<DeviceInfoVO> selectUserDeviceList(String userName, String ssid) {
		String[] args = { userName };
		return deviceDao().find(null, "userName=?", args, null, null, ORDER, null);
	}

	/**
	 * 查询用户的单个设备, null when not stored
	 */
	public DeviceInfoVO selectDeviceInfo(String userName, String deviceMac) {
		String[] columns = { "userName", "deviceMac" };
		String[] values = { userName, deviceMac };
		return deviceDao().getByColumn(columns, values, DeviceInfoVO.class);
	}

	/**
	 * 在设备列表中查找设备 (MAC compared ignoring case), null when absent
	 */
	public DeviceInfoVO searchDeviceInfo(String mac, List<DeviceInfoVO> devices) {
		if (mac != null && devices != null) {
			// The first device with the MAC wins if the list holds it twice; a null MAC in the
			// list just fails the comparison.
			for (DeviceInfoVO device : devices) {
				if (mac.equalsIgnoreCase(device.getDeviceMac())) {
					return device;
				}
			}
		}
		return null;
	}

	/**
	 * 设备的图片路径, null for a device not in the list
	 */
	public String searchImgPath(String mac, List<DeviceInfoVO> devices) {
		DeviceInfoVO device = searchDeviceInfo(mac, devices);
		return device == null ? null : device.getImgPath();
	}

	/**
	 * 是否新设备: a device not in the list is new
	 */
	public boolean searchIsNew(String mac, List<DeviceInfoVO> devices) {
		DeviceInfoVO device = searchDeviceInfo(mac, devices);
		return device == null || device.isNewDevice();
	}

	/**
	 * 插入或者更新设备信息, by user and MAC
	 */
	public boolean insertOrUpdateDeviceInfo(DeviceInfoVO device) {
		try {
			CommonDAO<DeviceInfoVO> dao = deviceDao();
			String[] columns = { "userName", "deviceMac" };
			String[] values = { device.getUserName(), device.getDeviceMac() };
			// The existence check and the write use the same user/MAC pair, so an existing row is
			// updated in place rather than duplicated; a null device fails inside the try and
			// yields false.
			if (dao.getByColumn(columns, values, DeviceInfoVO.class) == null) {
				dao.insert(device, false);
			} else {
				dao.update(device, null, "userName=? and deviceMac=?", values);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 更新设备信息 (the user's row of this MAC)
	 */
	public boolean updateDeviceInfo(DeviceInfoVO device) {
		// The where values are built outside any try, so a null device throws here instead of
		// returning false.
		String[] whereValue = { device.getUserName(), device.getDeviceMac() };
		return updateDeviceInfo(device, "userName=? and deviceMac=?", whereValue);
	}

	/**
	 * 更新设备信息: the device's non-null values are written to the rows matching where
	 */
	public boolean updateDeviceInfo(DeviceInfoVO device, String where, String[] whereValue) {
		try {
			deviceDao().update(device, null, where, whereValue);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean insertDevicePositionInfo(DevicePositionVO positionVO) {
		try {
			new CommonDaoImpl<DevicePositionVO>(mContext.get(), DevicePositionVO.class).insert(positionVO, false);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public List<DevicePositionVO> getDevicePositionInfo() {
		try {
			// All position rows, with no filter or order; null rather than an empty list on
			// failure, so callers must check for both.
			return new CommonDaoImpl<DevicePositionVO>(mContext.get(), DevicePositionVO.class).find(null, null, null,
					null, null, null, null);
		} catch (Exception e) {
			return null;
		}
	}

	public boolean insertDeviceTypeInfo(DeviceTypeVO typeVO) {
		try {
			new CommonDaoImpl<DeviceTypeVO>(mContext.get(), DeviceTypeVO.class).insert(typeVO, false);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public List<DeviceTypeVO> getDeviceTypeInfo() {
		try {
			return new CommonDaoImpl<DeviceTypeVO>(mContext.get(), DeviceTypeVO.class).find(null, null, null, null,
					null, null, null);
		} catch (Exception e) {
			return null;
		}
	}
}
