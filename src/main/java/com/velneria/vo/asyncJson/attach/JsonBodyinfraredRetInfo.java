/*
 * Reply describing an infrared body-sensor attachment: when it checks, when it pushes alerts, and
 * its log. Every value arrives as a string, so callers parse a time such as 08:30 into hour 8 and
 * minute 30 themselves.
 */
package com.velneria.vo.asyncJson.attach;

import java.io.Serializable;

/**
 * 人体红外配件信息的返回 (getAttInfraredInfo): check and push windows ("HH:mm").
 */
public class JsonBodyinfraredRetInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String chkBegin; // 监测开始
	private String chkEnd; // 监测结束
	private String pushBegin; // 推送开始
	private String pushEnd; // 推送结束
	/**
	 * Kept as text; compare it with the exact string the server sends.
	 */
	private String pushEnable; // 是否推送
	private String log; // 日志

	public String getChkBegin() {
		return chkBegin;
	}

	public void setChkBegin(String chkBegin) {
		this.chkBegin = chkBegin;
	}

	public String getChkEnd() {
		return chkEnd;
	}

	public void setChkEnd(String chkEnd) {
		this.chkEnd = chkEnd;
	}

	public String getPushBegin() {
		return pushBegin;
	}

	public void setPushBegin(String pushBegin) {
		this.pushBegin = pushBegin;
	}

	public String getPushEnd() {
		return pushEnd;
	}

	public void setPushEnd(String pushEnd) {
		this.pushEnd = pushEnd;
	}

	public String getPushEnable() {
		return pushEnable;
	}

	public void setPushEnable(String pushEnable) {
		this.pushEnable = pushEnable;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}
}
