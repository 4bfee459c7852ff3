/*
 * Asks for one socket's timers for queryAlarm. It passes the phone time as a string, unlike the
 * Date that the add request uses.
 */
package com.velneria.vo.asyncJson.job;

import com.velneria.vo.json.AbstractJsonParamInfo;

/**
 * 定时查询请求 (queryAlarm).
 */
public class JsonAlarmRefreshInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private String deviceMac; // MAC地址
	/**
	 * Its format is not checked here.
	 */
	private String mobileTime; // 手机时间

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public String getMobileTime() {
		return mobileTime;
	}

	public void setMobileTime(String mobileTime) {
		this.mobileTime = mobileTime;
	}
}
