/*
 * Holds the three values needed to find a remote again: userName and deviceMac pick the user's
 * socket, and settingId picks the remote setting. All three are plain strings with no checks.
 */
package com.velneria.vo.attach;

import java.io.Serializable;

/**
 * What a home-screen shortcut to a remote carries (as JSON): the user, the socket and the
 * setting it opens.
 */
public class AttachShortCutInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String userName;
	private String deviceMac;
	private String settingId;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getDeviceMac() {
		return deviceMac;
	}
	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}
	public String getSettingId() {
		return settingId;
	}
	public void setSettingId(String settingId) {
		this.settingId = settingId;
	}
}
