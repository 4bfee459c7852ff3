/*
 * Asks whether the cloud already holds a controller with the same class code, brand and model. The
 * three strings match code, text2 and text3 of JsonConControlInfo, so a saved setting's values can
 * be copied straight in.
 */
package com.velneria.vo.asyncJson.attach.controller;

import com.velneria.vo.json.AbstractJsonParamInfo;

/**
 * 查询云端是否已有同类遥控器的请求 (getOtherControl).
 */
public class JsonConGetOtherControllerParamInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private String code; // 类别代码
	private String text2; // 品牌
	private String text3; // 型号

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public String getText3() {
		return text3;
	}

	public void setText3(String text3) {
		this.text3 = text3;
	}
}
