/*
 * Request body for a password reset, sent as JSON by field name together with BaseJsonInfo's
 * fields.
 */
package com.velneria.vo.asyncJson.account;

import com.velneria.vo.json.BaseJsonInfo;

/**
 * 重设密码请求 (resetPassword): with a verCode (sent to the mobile number) passwd (MD5) becomes the new password;
 * without one the server gives the account a new password and sends it to the e-mail address. language ("zh" or
 * "en") is that of the message the server sends.
 */
public class JsonResetPwdInfo extends BaseJsonInfo {
	private static final long serialVersionUID = 1L;

	private String username; // 用户名
	private String verCode; // 验证码
	/**
	 * Hashed the same way as the registration passwd; left null when the server is to choose the
	 * password, and then omitted from the JSON.
	 */
	private String passwd; // 新密码
	private String language; // 通知语言

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
