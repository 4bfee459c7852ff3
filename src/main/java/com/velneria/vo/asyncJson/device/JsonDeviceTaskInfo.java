/*
 * Serializable timer task: an identity, a type, a week string, an overall enable flag, and
 * separate on and off times, each with its own enable flag. Besides the plain accessors, extra
 * getters give each flag as a two-character code and return the same time strings again, so
 * callers can use either naming.
 */
package com.velneria.vo.asyncJson.device;

import java.io.Serializable;

public class JsonDeviceTaskInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String identity;
	private String taskType;
	private String taskWeek;
	private boolean taskEnable;
	private String turnOnTime;
	private boolean turnOnEnable;
	private String turnOffTime;
	private boolean turnOffEnable;
	/**
	 * Both constants are static, so no serialized instance holds them; nothing here checks
	 * taskType against them.
	 */
	public static final transient String TASKTYPE_ALARM = "alarm";
	public static final transient String TASKTYPE_DELAY = "delay";

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getTaskWeek() {
		return taskWeek;
	}

	public void setTaskWeek(String taskWeek) {
		this.taskWeek = taskWeek;
	}

	public boolean isTaskEnable() {
		return taskEnable;
	}

	public void setTaskEnable(boolean taskEnable) {
		this.taskEnable = taskEnable;
	}

	public String getTurnOnTime() {
		return turnOnTime;
	}

	public void setTurnOnTime(String turnOnTime) {
		this.turnOnTime = turnOnTime;
	}

	public boolean isTurnOnEnable() {
		return turnOnEnable;
	}

	public void setTurnOnEnable(boolean turnOnEnable) {
		this.turnOnEnable = turnOnEnable;
	}

	public String getTurnOffTime() {
		return turnOffTime;
	}

	public void setTurnOffTime(String turnOffTime) {
		this.turnOffTime = turnOffTime;
	}

	public boolean isTurnOffEnable() {
		return turnOffEnable;
	}

	public void setTurnOffEnable(boolean turnOffEnable) {
		this.turnOffEnable = turnOffEnable;
	}

	/**
	 * The task as the alarm codes of the timer screens read it: "01" for on (enabled), "02" for
	 * off, from the flags above; isEnable turns a code back into a flag.
	 */
	public boolean isEnable(String code) {
		// Only the exact string "01" gives true; "02", null or any other text gives false.
		return "01".equals(code);
	}

	public String getAllOnOff() {
		// The round trip holds: taskEnable true gives "01", and isEnable("01") gives true again.
		return taskEnable ? "01" : "02";
	}

	public String getOnEnable() {
		return turnOnEnable ? "01" : "02";
	}

	/**
	 * Same value as getTurnOnTime; getOffTime likewise mirrors getTurnOffTime.
	 */
	public String getOnTime() {
		return turnOnTime;
	}

	public String getOffEnable() {
		return turnOffEnable ? "01" : "02";
	}

	public String getOffTime() {
		return turnOffTime;
	}
}
