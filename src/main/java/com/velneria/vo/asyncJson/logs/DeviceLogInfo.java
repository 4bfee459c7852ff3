/*
 * Records one entry of a socket's operation log: the user's name and email, the time and the
 * message. All four are kept as strings, and the time is not parsed.
 */
package com.velneria.vo.asyncJson.logs;

import java.io.Serializable;

/**
 * 设备操作日志: who (name, email), when and what.
 */
public class DeviceLogInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name; // 用户名
	private String email; // 用户邮箱
	/**
	 * Kept as text, so compare it as a string or parse it first.
	 */
	private String time; // 时间
	private String msg; // 操作内容

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
