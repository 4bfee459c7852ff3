/*
 * Log transfer object, built on AbstractJsonInfo, holding a phone ens, a device MAC, a time and a
 * decode string.
 */
package com.velneria.vo.json.log;

import com.velneria.vo.json.AbstractJsonInfo;

import java.util.Date;

/**
 * 日志信息传输实体类
 */
public class JsonLogInfo extends AbstractJsonInfo {
	private static final long serialVersionUID = 1L;

	private String phoneEns;
	private String deviceMac; // MAC地址
	/**
	 * The Date is stored and returned as the same object, so changing it through the getter's
	 * result changes this entry.
	 */
	private Date time; // 日期
	private String decode;
	
	public String getPhoneEns() {
		return phoneEns;
	}

	public void setPhoneEns(String phoneEns) {
		this.phoneEns = phoneEns;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getDecode() {
		return decode;
	}

	public void setDecode(String decode) {
		this.decode = decode;
	}

}
