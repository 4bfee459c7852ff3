package com.velneria.vo.json.device;

import java.io.Serializable;

/**
 * Serializable task record; the strings stay null until set.
 */
public class JsonDeviceTaskInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String identity;
	private String taskType;
	private String taskWeek;
	/**
	 * Primitive flags default to false, so a missing value reads as false, never null.
	 */
	private boolean taskEnable;
	private String turnOnTime;
	private boolean turnOnEnable;
	private String turnOffTime;
	private boolean turnOffEnable;
	/**
	 * Being static, these values are never serialized with an instance, whether or not they are
	 * marked transient.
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
}
