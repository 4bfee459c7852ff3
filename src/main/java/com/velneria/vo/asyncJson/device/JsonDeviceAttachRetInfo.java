/*
 * Carries the attachment summary placed in each device-list entry's appendix. It holds the MAC,
 * the type, and the push window's begin and end, all as strings.
 */
package com.velneria.vo.asyncJson.device;

import java.io.Serializable;

/**
 * 设备列表中设备的配件 (renovate appendix): an empty mac means none.
 */
public class JsonDeviceAttachRetInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Check this value, not only whether the appendix is null, to see whether a socket has an
	 * attachment.
	 */
	private String mac; // 配件MAC
	private String begin; // 推送开始
	private String end; // 推送结束
	private String type; // 类型

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getBegin() {
		return begin;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
