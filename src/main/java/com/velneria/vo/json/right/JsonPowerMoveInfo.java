/*
 * Request object, built on AbstractJsonInfo, carrying a device MAC, a password and one receiving
 * user. Unlike the list in JsonDeleteUserInfo, toUser has no default and stays null until set.
 */
package com.velneria.vo.json.right;

import com.velneria.vo.json.AbstractJsonInfo;

/**
 * 权限转移信息传输实体类
 */
public class JsonPowerMoveInfo extends AbstractJsonInfo {
	private static final long serialVersionUID = 1L;

	private String deviceMac; // MAC地址
	private String passWord; // 密码
	private String toUser; // 接收用户

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

}
