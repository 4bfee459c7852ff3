/*
 * Wraps the timers that queryAlarm returns as JsonAlarmRefreshTaskInfo entries. The list is null
 * until set, so check it before iterating.
 */
package com.velneria.vo.asyncJson.job;

import java.io.Serializable;
import java.util.List;

/**
 * 定时查询的返回 (queryAlarm).
 */
public class JsonAlarmRefreshRetInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<JsonAlarmRefreshTaskInfo> alarms; // 定时

	public List<JsonAlarmRefreshTaskInfo> getAlarms() {
		return alarms;
	}

	public void setAlarms(List<JsonAlarmRefreshTaskInfo> alarms) {
		this.alarms = alarms;
	}
}
