/*
 * Describes one remote-control key: its identifier and slot, and for stored controllers also its
 * label and learned infrared code. Templates and saved controllers both use it for their key
 * lists.
 */
package com.velneria.vo.asyncJson.attach.controller;

import java.io.Serializable;

/**
 * 遥控器的一个按键: key and its position (sort); a stored controller's key also carries
 * its name and learned value.
 */
public class JsonConBaseKeyValuesInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key; // 按键
	/**
	 * A primitive int, so an absent value reads as 0 and is never null.
	 */
	private int sort; // 位置
	private String name; // 名称
	private String value; // 红外码

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
