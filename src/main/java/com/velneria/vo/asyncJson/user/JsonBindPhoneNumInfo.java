/*
 * Holds a new mobile number and a verification code as a JSON parameter object built on
 * AbstractJsonParamInfo; both strings are stored as set, unchecked.
 */
package com.velneria.vo.asyncJson.user;

import com.velneria.vo.json.AbstractJsonParamInfo;

public class JsonBindPhoneNumInfo extends AbstractJsonParamInfo {

	private static final long serialVersionUID = 1L;
	private String newMobile;
	private String verCode;
	public String getNewMobile() {
		return newMobile;
	}
	public void setNewMobile(String newMobile) {
		this.newMobile = newMobile;
	}
	public String getVerCode() {
		return verCode;
	}
	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}
	

	
}
