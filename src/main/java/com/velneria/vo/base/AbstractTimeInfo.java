/*
 * Base for a device's timed tasks, holding the fields shared by both kinds. The fields are
 * protected so that subclasses can set them directly, and getIsOnCode turns the enable flag into
 * the code the server expects.
 */
package com.velneria.vo.base;

import java.io.Serializable;

/**
 * A timed task of a device: a timer (AlarmInfo, task type "01") or a delay (DelayInfo, task
 * type "02"), addressed on the server by its run code.
 */
public abstract class AbstractTimeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 任务编号（服务器上的identity） */
	protected String runCode;
	/** 任务类型：01定时，02延时 */
	protected String taskType;
	/** 任务是否开启 */
	protected boolean enable;

	public String getRunCode() {
		return runCode;
	}

	public void setRunCode(String runCode) {
		this.runCode = runCode;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/** 开关状态的编码：开启为"01"，关闭为"02" */
	public String getIsOnCode() {
		// A new object has enable false, so it reports "02" until it is enabled.
		return enable ? "01" : "02";
	}
}
