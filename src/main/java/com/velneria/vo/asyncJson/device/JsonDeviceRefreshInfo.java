/*
 * Asks for the current state of one socket, named by its MAC, on top of the session fields from
 * AbstractJsonParamInfo.
 */
package com.velneria.vo.asyncJson.device;

import com.velneria.vo.json.AbstractJsonParamInfo;

/**
 * 单个设备刷新请求 (deviceRefresh); the reply is a JsonDeviceRefreshRetInfo.
 */
public class JsonDeviceRefreshInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private String deviceMac; // MAC地址

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}
}
