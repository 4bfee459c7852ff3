/*
 * Describes a gas alarm sub-device: its own MAC, the host MAC, the current gas reading, the alarm
 * threshold, the last alarm log and its push settings. Every value is a string stored as given, so
 * comparing a reading with the threshold needs parsing first.
 */
package com.velneria.vo.attach;

public class   AttachGasInfo  extends AttachDetailInfo{
	private static final long serialVersionUID = 1L;
	/** 推送开关，表示开关是否打开 */
	private  String  pushEnable;
	/** 推送时间 */
	private String  chkBegin;
	/** 推送截至时间 */
	private String  chkEnd;
	/** 燃气报警子机的Mac地址 */
	private String  deviceMac;
	/** 燃气报警器主机的Mac地址 */
	private String  appendixMac;
	/** 燃气浓度 */
	private String  gasValue;
	/** 燃气报警的阀值 */
	private String  alertValue;
	/** 燃气最后一次警报记录 */
	private String  log;
	
	
	/**
	 * chkBegin and chkEnd are separate from the parent's pushBegin and pushEnd, so
	 * getDisplayPushTime in AttachDetailInfo does not use them.
	 */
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
	 * These overrides use this class's own pushEnable field, which hides the parent's field of the
	 * same name, so the parent's copy stays unset.
	 */
	@Override
	public String getPushEnable() {
		return pushEnable;
	}

	@Override
	public void setPushEnable(String pushEnable) {
		this.pushEnable = pushEnable;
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

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}
	
}
