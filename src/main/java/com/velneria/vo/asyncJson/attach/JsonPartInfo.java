/*
 * Request parameters naming one socket and one of its attachments; JsonGasWarnValueParamInfo
 * extends it, so both MACs go with every threshold request too.
 */
package com.velneria.vo.asyncJson.attach;

import com.velneria.vo.json.AbstractJsonParamInfo;

/**
 * 配件请求参数: the socket and the attachment (getAttInfraredInfo, getAttGasInfo).
 */
public class JsonPartInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private String deviceMac; // 主板MAC
	private String appendixMac; // 配件MAC

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public String getAppendixMac() {
		return appendixMac;
	}

	public void setAppendixMac(String appendixMac) {
		this.appendixMac = appendixMac;
	}
}
