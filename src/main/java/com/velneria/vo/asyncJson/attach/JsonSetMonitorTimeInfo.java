/*
 * Holds a monitoring window's begin and end as plain strings, on top of what JsonPartInfo carries.
 * Their format is not checked here.
 */
package com.velneria.vo.asyncJson.attach;

/**
 * 配件监测时间设置请求 (setAttachmentCheckTime).
 */
public class JsonSetMonitorTimeInfo extends JsonPartInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as free text, like end; nothing here parses it or compares it with end.
	 */
	private String begin; // 开始时间
	private String end; // 结束时间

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
}
