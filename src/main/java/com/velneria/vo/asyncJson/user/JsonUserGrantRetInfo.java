/*
 * Extends JsonUserInfo with an operation state and a message string, both public fields that also
 * have getters and setters.
 */
package com.velneria.vo.asyncJson.user;

public class JsonUserGrantRetInfo extends JsonUserInfo{

	private static final long serialVersionUID = 1L;
	public String opstate;
	public String msg;
	public String getOpstate() {
		return opstate;
	}
	public void setOpstate(String opstate) {
		this.opstate = opstate;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
