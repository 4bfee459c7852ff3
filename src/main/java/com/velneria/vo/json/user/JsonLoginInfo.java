/*
 * Login request object holding phone ens, phone OS type, user name and password, plus the session
 * id inherited from AbstractJsonInfo.
 */
package com.velneria.vo.json.user;

import com.velneria.vo.json.AbstractJsonInfo;

/**
 * 用户登录信息传输实体类
 */
public class JsonLoginInfo extends AbstractJsonInfo implements Cloneable {
	private static final long serialVersionUID = 1L;

	/** 手机端Ens */
	private String phoneEns;
	
	/** 手机端OS类型 */
	private String phoneOSType;
	
	private String userName; // 用户名
	private String passWord; // 密码
	
	public String getPhoneEns() {
		return phoneEns;
	}

	public void setPhoneEns(String phoneEns) {
		this.phoneEns = phoneEns;
	}

	public String getPhoneOSType() {
		return phoneOSType;
	}

	public void setPhoneOSType(String phoneOSType) {
		this.phoneOSType = phoneOSType;
	}

	/**
	 * Overrides the inherited accessors so the name lives in this class's own userName field.
	 */
	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	
	
	/**
	 * Builds a fresh instance with setters instead of super.clone, so only these five fields carry
	 * over and anything else AbstractJsonInfo holds starts at its default. The strings are shared,
	 * which suffices because String is immutable.
	 */
	@Override
	public JsonLoginInfo clone(){
		JsonLoginInfo temp=new JsonLoginInfo();
		temp.setUserName(userName);
		temp.setSessionId(sessionId);
		temp.setPassWord(passWord);
		temp.setPhoneEns(phoneEns);
		temp.setPhoneOSType(phoneOSType);
		return temp;
	}

}
