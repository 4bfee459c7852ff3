/*
 * A plain record filled and read field by field. Nothing here ties the flags to the stored values:
 * rember being false does not clear userName or password, which stay whatever was last set.
 */
package com.velneria.vo.user;

import java.io.Serializable;

/**
 * The login record kept in the preferences: what was typed, whether to remember it and to log in
 * automatically, and the last session.
 */
public class UserLoginPreferencesInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * rember and autoLogin both start false, so a new record neither remembers nor logs in by
	 * itself.
	 */
	private boolean rember;
	private boolean autoLogin;
	private String userName;
	private String password;
	private String userMobile;
	private String userNike;
	/**
	 * sessionId holds the last session as text and is null until one is saved.
	 */
	private String sessionId;

	public boolean isRember() {
		return rember;
	}
	public void setRember(boolean rember) {
		this.rember = rember;
	}
	public boolean isAutoLogin() {
		return autoLogin;
	}
	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public String getUserNike() {
		return userNike;
	}
	public void setUserNike(String userNike) {
		this.userNike = userNike;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
