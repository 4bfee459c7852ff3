/*
 * Carries a new mobile number and a password as string fields of a JSON parameter object built on
 * AbstractJsonParamInfo, stored exactly as set.
 */
package com.velneria.vo.asyncJson.user;

import com.velneria.vo.json.AbstractJsonParamInfo;

public class JsonAbtainSecurityCodeInfo extends AbstractJsonParamInfo {

	private static final long serialVersionUID = 1L;
	private String newMobile;
	private String passwd;
	public String getNewMobile() {
		return newMobile;
	}
	public void setNewMobile(String newMobile) {
		this.newMobile = newMobile;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	
}
