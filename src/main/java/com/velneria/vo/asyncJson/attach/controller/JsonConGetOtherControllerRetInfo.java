/*
 * Answers getOtherControl by reusing every JsonConControlInfo field for the found setting and
 * adding one int flag.
 */
package com.velneria.vo.asyncJson.attach.controller;

/**
 * getOtherControl的返回: isExist is 1 when the cloud holds such a controller, whose
 * setting then comes along.
 */
public class JsonConGetOtherControllerRetInfo extends JsonConControlInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so a missing flag reads as 0.
	 */
	private int isExist; // 是否存在

	public int isExist() {
		return isExist;
	}

	public void setIsExist(int isExist) {
		this.isExist = isExist;
	}
}
