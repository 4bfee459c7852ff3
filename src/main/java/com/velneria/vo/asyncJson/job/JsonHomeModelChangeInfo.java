/*
 * Sets several scene modes in one setSceneModel request, each with its own state. The list is null
 * until set.
 */
package com.velneria.vo.asyncJson.job;

import com.velneria.vo.json.AbstractJsonParamInfo;

import java.util.List;

/**
 * 场景模式切换请求 (setSceneModel).
 */
public class JsonHomeModelChangeInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private List<JsonHomeModelScenesInfo> scenes; // 场景

	public List<JsonHomeModelScenesInfo> getScenes() {
		return scenes;
	}

	public void setScenes(List<JsonHomeModelScenesInfo> scenes) {
		this.scenes = scenes;
	}
}
