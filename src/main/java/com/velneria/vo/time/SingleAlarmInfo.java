/*
 * clone copies the Date as well, so editing the copy's time leaves the original untouched. A null
 * time stays null in the copy, and enable starts false on every new object.
 */
package com.velneria.vo.time;

import java.io.Serializable;
import java.util.Date;

/**
 * One side (turn on or turn off) of a timer: whether it is used and its time. The time starts at
 * the moment of creation.
 */
public class SingleAlarmInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean enable;
	private Date time = new Date();

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	@Override
	public SingleAlarmInfo clone() {
		SingleAlarmInfo info = new SingleAlarmInfo();
		info.enable = enable;
		info.time = time == null ? null : (Date) time.clone();
		return info;
	}
}
