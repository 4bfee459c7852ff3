/*
 * Extends BaseJsonInfo directly, so its reply comes back as it is, failed or not, without session
 * renewal. begin and end are both inclusive, so begin 0 and end 1023 ask for the first 1024 bytes.
 */
package com.velneria.vo.json.update;

import com.velneria.vo.json.BaseJsonInfo;

/**
 * 程序下载请求 (loadFile): the byte range [begin, end] of the update file.
 */
public class JsonProDownloadInfo extends BaseJsonInfo {
	private static final long serialVersionUID = 1L;

	private long begin; // 起始位置
	private long end; // 结束位置
	private String ostype; // 设备OS类型
	private String comType;

	public long getBegin() {
		return begin;
	}

	public void setBegin(long begin) {
		this.begin = begin;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public String getOstype() {
		return ostype;
	}

	public void setOstype(String ostype) {
		this.ostype = ostype;
	}

	public String getComType() {
		return comType;
	}

	public void setComType(String comType) {
		this.comType = comType;
	}
}
