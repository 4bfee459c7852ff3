/*
 * Adds four text fields to the session carried by AbstractJsonParamInfo, so a timed-out session is
 * renewed and the call repeated before any failure is thrown. All four fields start null, and
 * nothing here checks them.
 */
package com.velneria.vo.json.alarm;

import com.velneria.vo.json.AbstractJsonParamInfo;

/**
 * 定时开关请求 (onOff): decode is the task type, allOnOff the new state code.
 */
public class JsonAlarmOnOffInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private String deviceMac; // MAC地址
	private String decode; // 任务类型
	private String allOnOff; // 开关状态
	private String runcode; // 任务标识

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public String getDecode() {
		return decode;
	}

	public void setDecode(String decode) {
		this.decode = decode;
	}

	public String getAllOnOff() {
		return allOnOff;
	}

	public void setAllOnOff(String allOnOff) {
		this.allOnOff = allOnOff;
	}

	public String getRuncode() {
		return runcode;
	}

	public void setRuncode(String runcode) {
		this.runcode = runcode;
	}
}
