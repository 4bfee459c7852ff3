/*
 * Removes several timers of one socket in a single removeAlarms request. identityList holds their
 * identity values and starts empty, so identities can be added directly.
 */
package com.velneria.vo.asyncJson.job;

import com.velneria.vo.json.AbstractJsonParamInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时删除请求 (removeAlarms).
 */
public class JsonAlarmDeleteInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private String deviceMac; // MAC地址
	private List<String> identityList = new ArrayList<String>(); // 定时标识

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public List<String> getIdentityList() {
		return identityList;
	}

	public void setIdentityList(List<String> identityList) {
		// Passing null replaces the empty default.
		this.identityList = identityList;
	}
}
