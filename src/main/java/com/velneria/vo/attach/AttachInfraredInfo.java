/*
 * Extends AttachDetailInfo with the infrared sensor's own fields, all of them strings stored as
 * given without format checks. That means the monitor times and the alarm count need parsing
 * before use.
 */
package com.velneria.vo.attach;

/**
 * Body-infrared sensor details: monitor window (chkBegin/chkEnd) beside the inherited push
 * window, the socket and sensor MACs and the number of unread alarm logs.
 */
public class AttachInfraredInfo extends AttachDetailInfo{

	private static final long serialVersionUID = 1L;
	/** 监控开始时间 */
	private String chkBegin;
	/** 监控结束时间 */
	private String chkEnd;
	/** 插座的Mac地址 */
	private String deviceMac;
	/** 人体感应器的Mac地址 */
	private String appendixMac;
	/** 未读报警记录数 */
	private String log;

	public String getChkBegin() {
		return chkBegin;
	}
	public void setChkBegin(String chkBegin) {
		this.chkBegin = chkBegin;
	}
	public String getChkEnd() {
		return chkEnd;
	}
	public void setChkEnd(String chkEnd) {
		this.chkEnd = chkEnd;
	}
	public String getDeviceMac() {
		return deviceMac;
	}
	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}
	public String getAppendixMac() {
		return appendixMac;
	}
	public void setAppendixMac(String appendixMac) {
		this.appendixMac = appendixMac;
	}
	/**
	 * The unread count arrives as a string, so it must be parsed before comparing or adding, and
	 * parsing fails on null or empty text.
	 */
	public String getLog() {
		return log;
	}
	public void setLog(String log) {
		this.log = log;
	}
}
