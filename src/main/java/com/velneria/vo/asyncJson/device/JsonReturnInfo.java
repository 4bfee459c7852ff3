/*
 * Wraps the device list from renovate, and devices is null until set. deviceOperate replies reuse
 * this class, carrying each socket's mac and deviceState.
 */
package com.velneria.vo.asyncJson.device;

import java.io.Serializable;
import java.util.List;

/**
 * 设备列表的返回 (renovate).
 */
public class JsonReturnInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<JsonDeviceRenovateRetInfo> devices; // 设备

	public List<JsonDeviceRenovateRetInfo> getDevices() {
		return devices;
	}

	public void setDevices(List<JsonDeviceRenovateRetInfo> devices) {
		this.devices = devices;
	}
}
