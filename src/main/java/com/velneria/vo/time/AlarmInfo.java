/*
 * Adds a week pattern and two SingleAlarmInfo sides, created on first read, to the shared timer
 * fields of AbstractTimeInfo. copyTo and clone give the copy side objects of its own. equals and
 * hashCode use runCode alone, so lookups treat two timers with one run code as the same timer,
 * whatever their times.
 */
package com.velneria.vo.time;

import com.velneria.vo.base.AbstractTimeInfo;

/**
 * A timer of a device: the week days it repeats on ("1,0,1,0,0,0,0"; empty or all 0 for once)
 * and its turn-on and turn-off sides, which are never null. Two timers are equal when their run
 * codes are.
 */
public class AlarmInfo extends AbstractTimeInfo {

	private static final long serialVersionUID = 1L;
	private String week;
	private SingleAlarmInfo turnOnAlarm;
	private SingleAlarmInfo turnOffAlarm;

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public SingleAlarmInfo getTurnOnAlarm() {
		// Creating the side on first read is what keeps it non-null; a timer with no stored side
		// still yields a disabled one, timed at the moment of the call.
		if (turnOnAlarm == null)
			turnOnAlarm = new SingleAlarmInfo();
		return turnOnAlarm;
	}

	public void setTurnOnAlarm(SingleAlarmInfo turnOnAlarm) {
		this.turnOnAlarm = turnOnAlarm;
	}

	public SingleAlarmInfo getTurnOffAlarm() {
		if (turnOffAlarm == null)
			turnOffAlarm = new SingleAlarmInfo();
		return turnOffAlarm;
	}

	public void setTurnOffAlarm(SingleAlarmInfo turnOffAlarm) {
		this.turnOffAlarm = turnOffAlarm;
	}

	/** 将本定时的信息复制到dest中（开、关两部分为各自的副本） */
	public void copyTo(AlarmInfo dest) {
		dest.runCode = runCode;
		dest.taskType = taskType;
		dest.enable = enable;
		dest.week = week;
		// Reading through the getter also creates a missing side on this timer, so copying fills
		// in this timer's own null sides.
		dest.turnOnAlarm = getTurnOnAlarm().clone();
		dest.turnOffAlarm = getTurnOffAlarm().clone();
	}

	/** 深复制：修改副本不影响原定时 */
	@Override
	public AlarmInfo clone() {
		AlarmInfo info = new AlarmInfo();
		copyTo(info);
		return info;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof AlarmInfo))
			return false;
		// A null run code equals only another null run code, which matches the 0 that hashCode
		// returns for it.
		String code = ((AlarmInfo) obj).getRunCode();
		return runCode == null ? code == null : runCode.equals(code);
	}

	@Override
	public int hashCode() {
		return runCode == null ? 0 : runCode.hashCode();
	}
}
