/*
 * Holds the message as raw text. op becomes a PushEnum only through PushEnum.fromValue, which
 * returns null for an unknown op; mac and mobile are kept as given.
 */
package com.velneria.vo.json.right;

import java.io.Serializable;

/**
 * 推送消息内容: op is the PushEnum value, mac the device and mobile the user it concerns.
 */
public class JsonPushInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String op; // 操作类型
	private String mac; // 设备MAC
	private String mobile; // 用户手机号

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
