/*
 * succ starts false, so a ReturnObj whose setSucc was never called reads as a failure; msg holds
 * whatever was last set, or null if nothing was.
 */
package com.velneria.vo.json.service;

import java.io.Serializable;

/**
 * 服务器调用及本地校验的返回结果：是否成功与返回信息。
 * On success msg holds the reply data (JSON text); on failure the server's message, such as an
 * error code ("9977").
 */
public class ReturnObj implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 是否成功 */
	private boolean succ;

	/** 返回信息 */
	private String msg;

	public boolean isSucc() {
		return succ;
	}

	public void setSucc(boolean succ) {
		this.succ = succ;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
