/*
 * Request object, built on AbstractJsonInfo, carrying a device MAC, a password and a list of
 * users.
 */
package com.velneria.vo.json.right;

import com.velneria.vo.json.AbstractJsonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限删除传输实体类
 */
public class JsonDeleteUserInfo extends AbstractJsonInfo {
	private static final long serialVersionUID = 1L;

	private String deviceMac; // MAC地址
	private String passWord; // 密码
	private List<String> toUserList; // 接收用户列表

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

	/**
	 * Never returns null, because a missing list is replaced by a new empty one, so callers can
	 * add names to the result directly. setToUserList(null) makes the next call start over empty.
	 */
	public List<String> getToUserList() {
		if (toUserList == null)
			toUserList = new ArrayList<String>();
		return toUserList;
	}

	public void setToUserList(List<String> toUserList) {
		this.toUserList = toUserList;
	}

}
