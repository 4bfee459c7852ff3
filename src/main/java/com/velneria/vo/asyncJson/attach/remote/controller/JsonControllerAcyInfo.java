/*
 * Extends the infrared acy payload with fields for splitting a code into packets. p_sum packets
 * make up one code and each carries its own p_index, so a long code can travel as several entries
 * in one request.
 */
package com.velneria.vo.asyncJson.attach.remote.controller;

import com.velneria.vo.asyncJson.attach.remote.JsonAcyCommonInfo;

/**
 * 发送红外码的acy: packet p_index of p_sum, attribute p_attr, remote request type.
 */
public class JsonControllerAcyInfo extends JsonAcyCommonInfo {
	private static final long serialVersionUID = 1L;

	private String remote; // 请求类型
	/**
	 * The count and the index are strings, so this class does not fix their numbering base.
	 */
	private String p_sum; // 包总数
	private String p_index; // 包序号
	private String p_attr; // 包属性

	public String getRemote() {
		return remote;
	}

	public void setRemote(String remote) {
		this.remote = remote;
	}

	public String getP_sum() {
		return p_sum;
	}

	public void setP_sum(String p_sum) {
		this.p_sum = p_sum;
	}

	public String getP_index() {
		return p_index;
	}

	public void setP_index(String p_index) {
		this.p_index = p_index;
	}

	public String getP_attr() {
		return p_attr;
	}

	public void setP_attr(String p_attr) {
		this.p_attr = p_attr;
	}
}
