/*
 * Same fields as the add request; only the request type differs.
 */
package com.velneria.vo.asyncJson.job;

/**
 * 定时修改请求 (modifyAlarm); alarmInfo.identity names the timer.
 */
public class JsonAlarmModifyInfo extends JsonAlarmAddInfo {
	private static final long serialVersionUID = 1L;
}
