/*
 * Root of the request hierarchy. v is private and reached only through getV and setV, while
 * sessionId is protected, so subclasses may read or set it directly without the accessors.
 */
package com.velneria.vo.json;

import java.io.Serializable;

/**
 * 请求服务器的JSON数据基类：接口版本与会话ID。
 * A request of this type alone goes through BaseAsyncTask.saveToServer(BaseJsonInfo), which
 * hands back the reply as it is, failed or not.
 */
public class BaseJsonInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 接口版本 */
	private String v;

	/** 会话ID */
	protected String sessionId;

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
