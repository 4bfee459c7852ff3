/*
 * Batches local controller changes into one updateServerControl request: whole settings for insert
 * and update, and bare id strings for delete. All three lists start empty, so a caller can add to
 * the ones that apply and leave the rest empty.
 */
package com.velneria.vo.asyncJson.attach.controller;

import com.velneria.vo.json.AbstractJsonParamInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传本地遥控器变更的请求 (updateServerControl): new, changed and deleted (ids) settings.
 */
public class JsonConUpdateServerParamInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private List<JsonConControlInfo> insert = new ArrayList<JsonConControlInfo>(); // 新增
	private List<JsonConControlInfo> update = new ArrayList<JsonConControlInfo>(); // 修改
	private List<String> delete = new ArrayList<String>(); // 删除的ID

	public List<JsonConControlInfo> getInsert() {
		return insert;
	}

	/**
	 * This setter and the two below replace the list reference, so passing null drops the empty
	 * default.
	 */
	public void setInsert(List<JsonConControlInfo> insert) {
		this.insert = insert;
	}

	public List<JsonConControlInfo> getUpdate() {
		return update;
	}

	public void setUpdate(List<JsonConControlInfo> update) {
		this.update = update;
	}

	public List<String> getDelete() {
		return delete;
	}

	public void setDelete(List<String> delete) {
		this.delete = delete;
	}
}
