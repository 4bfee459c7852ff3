/*
 * Lists the class codes already on the phone for updatePhoneTemplate. Unlike the preinitialized
 * lists of other requests, code1 is null until set.
 */
package com.velneria.vo.asyncJson.attach.controller;

import com.velneria.vo.json.AbstractJsonParamInfo;

import java.util.List;

/**
 * 模板更新请求 (updatePhoneTemplate): the class codes the phone already holds.
 */
public class JsonConUpdateTemplateParamInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private List<String> code1; // 类别代码

	public List<String> getCode1() {
		return code1;
	}

	public void setCode1(List<String> code1) {
		this.code1 = code1;
	}
}
