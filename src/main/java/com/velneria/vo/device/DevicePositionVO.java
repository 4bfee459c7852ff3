/*
 * Row bean for one place name the user added. The name is both the only column and the key, so a
 * place has no other data, and renaming it means storing a new key.
 */
package com.velneria.vo.device;

import com.velneria.vo.base.AbstractVO;
import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * A device place the user added, stored in t_device_position; a name is kept once.
 */
@Table(name="t_device_position")
public class DevicePositionVO extends AbstractVO{

	private static final long serialVersionUID = 1L;
	@Column(name="devicePosition")
	@Id
	private String devicePosition;

	public String getDevicePosition() {
		return devicePosition;
	}

	public void setDevicePosition(String devicePosition) {
		this.devicePosition = devicePosition;
	}
}
