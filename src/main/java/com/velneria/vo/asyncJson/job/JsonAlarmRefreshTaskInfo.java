/*
 * Adds a check that turns the timers' string codes into booleans.
 */
package com.velneria.vo.asyncJson.job;

/**
 * 定时查询返回的一个定时.
 */
public class JsonAlarmRefreshTaskInfo extends JsonAlarmAddTaskInfo {
	private static final long serialVersionUID = 1L;

	/** "01" is on (enabled). */
	public boolean isEnable(String code) {
		// "02" gives false, and so does a null code.
		return "01".equals(code);
	}
}
