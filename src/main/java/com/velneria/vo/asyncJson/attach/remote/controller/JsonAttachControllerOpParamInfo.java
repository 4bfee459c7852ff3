/*
 * Sends one infrared code through the server to a socket's attachment. The code may be split into
 * several acy packets, each numbered by p_index and p_sum.
 */
package com.velneria.vo.asyncJson.attach.remote.controller;

import com.velneria.vo.json.AbstractJsonParamInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 经服务器发送红外码的请求 (attCtrlOperate): socket mac, attachment fmac and the acy
 * packets.
 */
public class JsonAttachControllerOpParamInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	/** Set directly by the caller. */
	public String mac; // 主板MAC
	public String fmac; // 配件MAC
	/**
	 * Starts as an empty list, so packets can be added directly without a setter call.
	 */
	private List<JsonControllerAcyInfo> acy = new ArrayList<JsonControllerAcyInfo>(); // 数据包

	public List<JsonControllerAcyInfo> getAcy() {
		return acy;
	}

	public void setAcy(List<JsonControllerAcyInfo> acy) {
		this.acy = acy;
	}
}
