/*
 * Both values are kept exactly as set, with no length or format check, and stay null until set;
 * being Serializable, the pair can be serialized as one object.
 */
package com.velneria.vo.info;

import java.io.Serializable;

/**
 * The Wi-Fi a socket is to join: SSID and key.
 */
public class EAWifiInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ssid;
	private String password;

	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
