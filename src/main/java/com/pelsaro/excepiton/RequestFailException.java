/*
 * Checked exception for a server reply that came back as failed. It carries the reply's message as
 * its text and keeps the whole reply object alongside.
 */
package com.pelsaro.excepiton;

import com.velneria.vo.json.service.ReturnObj;

/**
 * 服务器请求失败: the server answered with a failed result; the message is its msg (e.g. "9990").
 */
public class RequestFailException extends Exception {

	private static final long serialVersionUID = 1L;

	/** the failed reply */
	private final ReturnObj result;

	public RequestFailException(String message, ReturnObj result) {
		super(message);
		this.result = result;
	}
}
