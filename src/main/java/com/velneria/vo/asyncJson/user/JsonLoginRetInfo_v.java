/*
 * Login reply bean that carries the session id and the user's profile, all held as strings exactly
 * as received.
 */
package com.velneria.vo.asyncJson.user;

import java.io.Serializable;

/**
 * 用户登录的返回 (userLogin): isBinding is "1" when a phone number is bound.
 */
public class JsonLoginRetInfo_v implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sessionId; // 会话ID
	private String email; // 邮箱
	private String mobile; // 手机号
	private String title; // 昵称
	/**
	 * sex is kept as received; no code set for it is defined here.
	 */
	private String sex; // 性别
	/**
	 * isBinding is text, not a boolean, so test it by comparing with "1". Writing
	 * "1".equals(isBinding) also copes with a null value.
	 */
	private String isBinding; // 是否绑定手机

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIsBinding() {
		return isBinding;
	}

	public void setIsBinding(String isBinding) {
		this.isBinding = isBinding;
	}
}
