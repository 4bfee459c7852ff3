/*
 * Parameters of an attachment list request for one socket, identified by its MAC address.
 */
package com.velneria.vo.asyncJson.attach;

import com.velneria.vo.json.AbstractJsonParamInfo;

/**
 * 配件清单请求 (getAttachments).
 */
public class JsonAttachListRefreshInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private String deviceMac; // MAC地址

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}
}
