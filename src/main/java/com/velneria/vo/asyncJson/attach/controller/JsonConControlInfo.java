/*
 * Represents one saved remote-control setting exchanged with the server. It holds the setting's
 * identity and label, the class, brand and model triple that getOtherControl also searches by, an
 * optional image, the pairing to a socket setting, and its key list. JsonConGetControllerRetInfo
 * lists these settings, JsonConUpdateServerParamInfo sends them for insert and update, and
 * JsonConGetOtherControllerRetInfo extends this class.
 */
package com.velneria.vo.asyncJson.attach.controller;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的一个遥控器设置 as the server keeps it (getControls, updateServerControl): class code,
 * brand (text2), type (text3), the image file name and, when uploaded, the image (Base64), the
 * paired setting and its socket, and the keys.
 */
public class JsonConControlInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This id string is the value that goes into JsonConUpdateServerParamInfo's delete list when a
	 * setting is removed.
	 */
	private String id; // 设置ID
	private String name; // 名称
	private String code; // 类别代码
	private String text2; // 品牌
	private String text3; // 型号
	/**
	 * fileName names the image, while photo holds Base64 content only when an image is uploaded.
	 * Both stay null until set.
	 */
	private String fileName; // 图片文件名
	private String photo; // 图片
	/**
	 * This field and combDeviceMac name the paired setting and the MAC of the socket it uses.
	 * Nothing in this class ties the two together.
	 */
	private String combSettingId; // 组合设置ID
	private String combDeviceMac; // 组合设备MAC
	/**
	 * Not initialized, so it is null until set; check it before iterating.
	 */
	private List<JsonConBaseKeyValuesInfo> keys; // 按键

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public String getText3() {
		return text3;
	}

	public void setText3(String text3) {
		this.text3 = text3;
	}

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

	public String getCombSettingId() {
		return combSettingId;
	}

	public void setCombSettingId(String combSettingId) {
		this.combSettingId = combSettingId;
	}

	public String getCombDeviceMac() {
		return combDeviceMac;
	}

	public void setCombDeviceMac(String combDeviceMac) {
		this.combDeviceMac = combDeviceMac;
	}

	public List<JsonConBaseKeyValuesInfo> getKeys() {
		return keys;
	}

	public void setKeys(List<JsonConBaseKeyValuesInfo> keys) {
		this.keys = keys;
	}
}
