/*
 * Pairs a freshly configured socket with the user for bindDevice. It sends the socket's MAC and
 * the phone's id as plain strings on top of the AbstractJsonParamInfo fields. The online check
 * happens on the server, not in this class.
 */
package com.velneria.vo.asyncJson.config;

import com.velneria.vo.json.AbstractJsonParamInfo;

/**
 * 绑定新配置设备的请求 (bindDevice): the socket's MAC and the phone's id (ens). The server answers
 * 9965 while the socket has not reported itself online yet.
 */
public class JsonDeviceBindInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private String deviceMac; // MAC地址
	private String ens; // 手机标识

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public String getEns() {
		return ens;
	}

	public void setEns(String ens) {
		this.ens = ens;
	}
}
