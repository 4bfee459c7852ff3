/*
 * Request body for user registration, sent as JSON keyed by field name; Gson also writes the
 * fields inherited from BaseJsonInfo.
 */
package com.velneria.vo.asyncJson.account;

import com.velneria.vo.json.BaseJsonInfo;

/**
 * 用户注册请求 (userRegister): username is the e-mail (or mobile number), passwd the MD5 of the password,
 * verCode the code sent to the mobile number (none for an e-mail), title the nickname.
 */
public class JsonRegistInfo extends BaseJsonInfo {
	/**
	 * Used only by Java serialization; Gson skips static fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Fields left null are omitted when JsonUtil writes this object, since its Gson does not
	 * serialize nulls, so an e-mail sign-up sends no verCode key.
	 */
	private String username; // 用户名
	private String passwd; // 密码
	private String verCode; // 手机验证码
	private String title; // 昵称
	private String ens; // 手机Ens
	private String mobileOS; // 手机OS类型

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEns() {
		return ens;
	}

	public void setEns(String ens) {
		this.ens = ens;
	}

	public String getMobileOS() {
		return mobileOS;
	}

	public void setMobileOS(String mobileOS) {
		this.mobileOS = mobileOS;
	}
}
