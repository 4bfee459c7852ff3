/*
 * Pairs one scene type code with its on or off state, both as strings, for the entries of a
 * setSceneModel request.
 */
package com.velneria.vo.asyncJson.job;

import java.io.Serializable;

/**
 * 一个场景模式 and its state (sceneType "0101" home, "0201" security ...).
 */
public class JsonHomeModelScenesInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sceneType; // 场景类型
	/**
	 * Text, not a boolean; its values are not checked here.
	 */
	private String enable; // 是否开启

	public String getSceneType() {
		return sceneType;
	}

	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}
}
