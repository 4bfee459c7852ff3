/*
 * Server reply holding an operation state string and a message of any type. The two constants hold
 * the strings "opstate" and "msg", which match the field names.
 */
package com.velneria.vo.json.service;

import java.io.Serializable;

/**
 * 服务端返回的JSON数据实体类
 */
public class JsonServiceReturnInfo implements Serializable {
	/** 操作状态Key */
	public static final String OPSTATE_KEY = "opstate";
	/** 返回信息Key */
	public static final String MSG_KEY = "msg";
	
	private static final long serialVersionUID = 3436343415172249926L;
	/** 操作状态 */
	private String opstate;

	/** 返回信息 */
	private Object msg;

	public String getOpstate() {
		return opstate;
	}

	public void setOpstate(String opstate) {
		this.opstate = opstate;
	}

	public Object getMsg() {
		return msg;
	}

	public void setMsg(Object msg) {
		this.msg = msg;
	}
}
