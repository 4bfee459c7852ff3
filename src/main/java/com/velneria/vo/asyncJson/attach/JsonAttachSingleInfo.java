/*
 * One attachment entry of that reply, filled by Gson from the keys identity, name and type; all
 * three stay text, so compare type as a string.
 */
package com.velneria.vo.asyncJson.attach;

import java.io.Serializable;

/**
 * 配件清单中的一个配件.
 */
public class JsonAttachSingleInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String identity; // 配件标识
	private String name; // 名称
	private String type; // 类型

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
