/*
 * Request parameters that report a gesture setting. They name the app by name, package and
 * version, and give the action tied to it, all as strings; the shared request parameters come from
 * AbstractJsonParamInfo.
 */
package com.velneria.vo.asyncJson.mding.add;

import com.velneria.vo.json.AbstractJsonParamInfo;

/**
 * 手势设置上报 (nailGesture).
 */
public class JsonSaveGesture extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private String appName; // 应用名称
	private String packageName; // 包名
	private String version; // 版本
	/**
	 * action is stored and sent as given; no set of allowed values is checked here.
	 */
	private String action; // 动作

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
