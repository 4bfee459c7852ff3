/*
 * Describes one timer: an identity, a master switch, the repeat days, and on and off times that
 * are each enabled separately. Every value is a string, and nothing here parses the codes, times
 * or week list. JsonAlarmRefreshTaskInfo.isEnable reads the codes.
 */
package com.velneria.vo.asyncJson.job;

import java.io.Serializable;

/**
 * 一个定时 as the server keeps it: codes "01" on / "02" off, times "yyyy-MM-dd HH:mm:ss",
 * week "0,0,0,0,0,0,0".
 */
public class JsonAlarmAddTaskInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * modifyAlarm and removeAlarms name a timer by this value.
	 */
	private String identity; // 定时标识
	private String allOnOff; // 定时开关
	/**
	 * Seven comma-separated flags in one string, one for each weekday; this class does not fix
	 * their order.
	 */
	private String week; // 星期
	private String onTime; // 开启时间
	private String onEnable; // 开启可用
	private String offTime; // 关闭时间
	private String offEnable; // 关闭可用

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getAllOnOff() {
		return allOnOff;
	}

	public void setAllOnOff(String allOnOff) {
		this.allOnOff = allOnOff;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getOnTime() {
		return onTime;
	}

	public void setOnTime(String onTime) {
		this.onTime = onTime;
	}

	public String getOnEnable() {
		return onEnable;
	}

	public void setOnEnable(String onEnable) {
		this.onEnable = onEnable;
	}

	public String getOffTime() {
		return offTime;
	}

	public void setOffTime(String offTime) {
		this.offTime = offTime;
	}

	public String getOffEnable() {
		return offEnable;
	}

	public void setOffEnable(String offEnable) {
		this.offEnable = offEnable;
	}
}
