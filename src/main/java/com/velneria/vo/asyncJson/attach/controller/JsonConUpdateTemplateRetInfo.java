/*
 * Carries the templates returned by updatePhoneTemplate, each a JsonConTemplateInfo. The list is
 * null until set, so check it before iterating.
 */
package com.velneria.vo.asyncJson.attach.controller;

import java.io.Serializable;
import java.util.List;

/**
 * 模板更新的返回 (updatePhoneTemplate).
 */
public class JsonConUpdateTemplateRetInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<JsonConTemplateInfo> templates; // 模板

	public List<JsonConTemplateInfo> getTemplates() {
		return templates;
	}

	public void setTemplates(List<JsonConTemplateInfo> templates) {
		this.templates = templates;
	}
}
