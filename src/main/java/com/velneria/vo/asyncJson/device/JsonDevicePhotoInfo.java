/*
 * Uploads a socket's picture for updateAppPhoto. mac picks the socket, fileName names the file and
 * photo holds its encoded content.
 */
package com.velneria.vo.asyncJson.device;

import com.velneria.vo.json.AbstractJsonParamInfo;

/**
 * 设备图片上传请求 (updateAppPhoto): photo is Base64.
 */
public class JsonDevicePhotoInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private String fileName; // 文件名
	/**
	 * The whole Base64 image sits in this string, so every 3 image bytes add 4 characters to the
	 * request.
	 */
	private String photo; // 图片
	private String mac; // MAC地址

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
