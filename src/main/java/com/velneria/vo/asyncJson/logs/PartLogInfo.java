/*
 * Plain serializable bean for one part log entry. Both the time and the message are kept as
 * strings exactly as they were set, with no parsing.
 */
package com.velneria.vo.asyncJson.logs;

import java.io.Serializable;

/**
 * 配件日志: when and what.
 */
public class PartLogInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String time; // 时间
	private String msg; // 内容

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
