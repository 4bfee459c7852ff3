/*
 * Checked exception whose message is the text shown to the user when the session is lost for good.
 */
package com.pelsaro.excepiton;

/**
 * 用户离线: the session ran out or was removed and could not be renewed; the message is shown to the user.
 */
public class UserOffLineException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserOffLineException(String message) {
		super(message);
	}
}
