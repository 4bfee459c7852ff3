/*
 * Holds one device-type name as its only column, and that column is also marked @Id, so the name
 * itself identifies the row; the value is kept exactly as set, with no trimming or checking.
 */
package com.velneria.vo.device;

import com.velneria.vo.base.AbstractVO;
import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * A device type the user added, stored in t_device_type; a name is kept once.
 */
@Table(name="t_device_type")
public class DeviceTypeVO extends AbstractVO{

	private static final long serialVersionUID = 1L;
	@Column(name="deviceType")
	@Id
	private String deviceType;

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
