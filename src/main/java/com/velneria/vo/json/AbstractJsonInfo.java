/*
 * Because userName is transient, Java serialization skips it as well, so a deserialized copy
 * returns null from getUserName() until setUserName is called again.
 */
package com.velneria.vo.json;

/**
 * 带用户名的请求参数基类。
 * userName is transient, so it is not written to the JSON: a subclass that sends a user name
 * declares its own field (as JsonLoginInfo does), since Gson rejects two fields of one name.
 */
public abstract class AbstractJsonInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	/** 用户名 */
	private transient String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
