/*
 * Describes one controller class template that the phone downloads. code1 is the same class code
 * that JsonConUpdateTemplateParamInfo lists and that JsonConControlInfo stores as code. The keys
 * are JsonConBaseKeyValuesInfo entries, of which a template needs only key and sort.
 */
package com.velneria.vo.asyncJson.attach.controller;

import java.io.Serializable;
import java.util.List;

/**
 * 遥控器类别模板 (updatePhoneTemplate): the class code, its description and its keys.
 */
public class JsonConTemplateInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code1; // 类别代码
	private String text1; // 类别描述
	private List<JsonConBaseKeyValuesInfo> keys; // 按键

	public String getCode1() {
		return code1;
	}

	public void setCode1(String code1) {
		this.code1 = code1;
	}

	public String getText1() {
		return text1;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}

	public List<JsonConBaseKeyValuesInfo> getKeys() {
		return keys;
	}

	public void setKeys(List<JsonConBaseKeyValuesInfo> keys) {
		this.keys = keys;
	}
}
