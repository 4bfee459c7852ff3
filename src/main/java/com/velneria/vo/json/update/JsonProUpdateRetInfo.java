/*
 * All three values arrive as text, so filesize must be parsed before it can bound a download
 * range. A size of 2048 gives the last inclusive byte index 2047 for JsonProDownloadInfo.end.
 */
package com.velneria.vo.json.update;

import java.io.Serializable;

/**
 * 程序更新检查的返回 (checkFile): version, file size in bytes and the update notes.
 */
public class JsonProUpdateRetInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String version; // 版本
	private String filesize; // 文件大小
	private String context; // 更新内容

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
