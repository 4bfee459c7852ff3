/*
 * Lists the MACs of the sockets to remove in one removeMacs request. Unlike the preinitialized
 * lists elsewhere, this list is null until set.
 */
package com.velneria.vo.asyncJson.device;

import com.velneria.vo.json.AbstractJsonParamInfo;

import java.util.List;

/**
 * 设备删除请求 (removeMacs).
 */
public class JsonDeleteDeviceInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private List<String> deviceMacs; // MAC地址

	public List<String> getDeviceMacs() {
		return deviceMacs;
	}

	public void setDeviceMacs(List<String> deviceMacs) {
		this.deviceMacs = deviceMacs;
	}
}
