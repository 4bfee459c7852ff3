/*
 * Describes the attachment bound to a socket, as deviceRefresh returns it: its MAC, type,
 * activation state and unread-log count. All four values are strings.
 */
package com.velneria.vo.asyncJson.device;

import java.io.Serializable;

/**
 * 设备上绑定的配件: logCount is the number of unread logs, as text.
 */
public class JsonDeviceAttachInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mac; // 配件MAC
	private String type; // 类型
	private String active; // 是否激活
	/**
	 * Kept as text, unlike the int logCount of JsonDeviceRefreshRetInfo, so parse it before
	 * comparing.
	 */
	private String logCount; // 日志数

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getLogCount() {
		return logCount;
	}

	public void setLogCount(String logCount) {
		this.logCount = logCount;
	}
}
