/*
 * Login request body that adds credentials and phone details to BaseJsonInfo. The bean stores
 * strings as given and hashes nothing itself, so passwd must already be in the form the class
 * comment describes before setPasswd is called.
 */
package com.velneria.vo.asyncJson.user;

import com.velneria.vo.json.BaseJsonInfo;

/**
 * 用户登录请求 (userLogin): passwd is the MD5 of the password, mobileOS "02".
 */
public class JsonLoginInfo_v extends BaseJsonInfo {
	private static final long serialVersionUID = 1L;

	private String username; // 用户名
	private String passwd; // 密码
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
