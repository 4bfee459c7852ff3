/*
 * Narrows JsonLogInfo's device log request to one attachment by adding its MAC. Everything else
 * comes from the parent class.
 */
package com.velneria.vo.asyncJson.logs;

import com.velneria.vo.json.log.JsonLogInfo;

/**
 * 配件日志请求 (getAttachmentLogs): the device log request for one part (appendixMac) of the device.
 */
public class JsonPartLogInfo extends JsonLogInfo {

	private static final long serialVersionUID = 1L;
	private String appendixMac; // 配件MAC

	public String getAppendixMac() {
		return appendixMac;
	}

	public void setAppendixMac(String appendixMac) {
		this.appendixMac = appendixMac;
	}
}
