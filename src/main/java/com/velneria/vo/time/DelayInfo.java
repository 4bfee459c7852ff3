/*
 * getTime returns the stored Date itself, not a copy, so changing the returned Date changes this
 * task's time too; flag is kept as raw text.
 */
package com.velneria.vo.time;

import com.velneria.vo.base.AbstractTimeInfo;

import java.util.Date;

/**
 * A delay task of a device (task type "02"): the time it runs at and what it does
 * (flag "01" turn on, "02" turn off).
 */
public class DelayInfo extends AbstractTimeInfo {

	private static final long serialVersionUID = 1L;
	private Date time;
	private String flag;

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
