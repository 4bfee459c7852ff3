/*
 * Wraps the user's controller settings returned by getControls. The controls list starts null, not
 * empty, so check it before iterating.
 */
package com.velneria.vo.asyncJson.attach.controller;

import java.io.Serializable;
import java.util.List;

/**
 * 用户遥控器设置的返回 (getControls).
 */
public class JsonConGetControllerRetInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<JsonConControlInfo> controls; // 遥控器设置

	public List<JsonConControlInfo> getControls() {
		return controls;
	}

	public void setControls(List<JsonConControlInfo> controls) {
		this.controls = controls;
	}
}
