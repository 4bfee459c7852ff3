/*
 * Binds the generic reflection DAO to DeviceInfoVO, so every inherited operation uses that class's
 * table.
 */
package com.velneria.dao.device.impl;

import android.content.Context;

import com.velneria.vo.device.DeviceInfoVO;

/**
 * 设备信息的数据库操作: the device table (DeviceInfoVO).
 */
public class DeviceDaoImpl extends CommonDaoImpl<DeviceInfoVO> {

	public DeviceDaoImpl(Context context) {
		super(context, DeviceInfoVO.class);
	}
}
