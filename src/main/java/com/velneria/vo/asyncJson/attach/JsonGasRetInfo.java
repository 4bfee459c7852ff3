/*
 * Reply describing one gas attachment of a socket: both MACs, the check and push windows, the
 * measured concentration, the alarm threshold, the push flag and the log, all as strings.
 */
package com.velneria.vo.asyncJson.attach;

import java.io.Serializable;

/**
 * 燃气配件信息的返回 (getAttGasInfo): gasValue and alertValue are hex text.
 */
public class JsonGasRetInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String appendixMac; // 配件MAC
	private String deviceMac; // 主板MAC
	private String chkBegin; // 监测开始
	private String chkEnd; // 监测结束
	private String pushBegin; // 推送开始
	private String pushEnd; // 推送结束
	/**
	 * Hex text, so parse it with radix 16 before comparing: 0A is 10 and 01F4 is 500.
	 */
	private String gasValue; // 燃气浓度
	/**
	 * Compare with gasValue only after parsing both: as text, 00FF sorts before 0A, although 255
	 * is greater than 10.
	 */
	private String alertValue; // 报警阀值
	private String pushEnable; // 是否推送
	private String log; // 日志

	public String getAppendixMac() {
		return appendixMac;
	}

	public void setAppendixMac(String appendixMac) {
		this.appendixMac = appendixMac;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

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

	public String getPushBegin() {
		return pushBegin;
	}

	public void setPushBegin(String pushBegin) {
		this.pushBegin = pushBegin;
	}

	public String getPushEnd() {
		return pushEnd;
	}

	public void setPushEnd(String pushEnd) {
		this.pushEnd = pushEnd;
	}

	public String getGasValue() {
		return gasValue;
	}

	public void setGasValue(String gasValue) {
		this.gasValue = gasValue;
	}

	public String getAlertValue() {
		return alertValue;
	}

	public void setAlertValue(String alertValue) {
		this.alertValue = alertValue;
	}

	public String getPushEnable() {
		return pushEnable;
	}

	public void setPushEnable(String pushEnable) {
		this.pushEnable = pushEnable;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}
}
