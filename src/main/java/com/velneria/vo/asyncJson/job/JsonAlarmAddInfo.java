/*
 * Adds one timer to a socket for addAlarm. deviceMac names the socket, mobileTime gives the
 * phone's clock and alarmInfo holds the timer; JsonAlarmModifyInfo reuses all three fields.
 */
package com.velneria.vo.asyncJson.job;

import com.velneria.vo.json.AbstractJsonParamInfo;

import java.util.Date;

/**
 * 定时添加请求 (addAlarm).
 */
public class JsonAlarmAddInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private String deviceMac; // MAC地址
	/**
	 * A Date here, while queryAlarm and the push-time request send the phone time as a string.
	 */
	private Date mobileTime; // 手机时间
	private JsonAlarmAddTaskInfo alarmInfo; // 定时

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public Date getMobileTime() {
		return mobileTime;
	}

	public void setMobileTime(Date mobileTime) {
		this.mobileTime = mobileTime;
	}

	public JsonAlarmAddTaskInfo getAlarmInfo() {
		return alarmInfo;
	}

	public void setAlarmInfo(JsonAlarmAddTaskInfo alarmInfo) {
		this.alarmInfo = alarmInfo;
	}
}
