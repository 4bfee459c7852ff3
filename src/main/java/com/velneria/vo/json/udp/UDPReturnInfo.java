/*
 * Holds the reply fields as text. deviceState is the raw code, so EADeviceState.isOn and isLock
 * read it directly: "03" reads as on and locked, and "05" as neither.
 */
package com.velneria.vo.json.udp;

import java.io.Serializable;

/**
 * 设备对UDP搜索的应答: the socket's address, MAC and state (codes as EADeviceState reads them).
 * The socket listens for the search on PORT.
 */
public class UDPReturnInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 设备接收UDP搜索的端口 */
	public static final int PORT = 18600;

	private String ip; // IP地址
	private String mac; // MAC地址
	private String deviceState; // 设备状态

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getDeviceState() {
		return deviceState;
	}

	public void setDeviceState(String deviceState) {
		this.deviceState = deviceState;
	}
}
