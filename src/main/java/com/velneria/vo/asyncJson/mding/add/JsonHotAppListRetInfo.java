/*
 * Reply wrapper that holds the hot-app entries. apps is null until it is set, so callers must
 * check it before iterating.
 */
package com.velneria.vo.asyncJson.mding.add;

import java.io.Serializable;
import java.util.List;

/**
 * 热门应用的返回 (nailShop).
 */
public class JsonHotAppListRetInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<JsonHotAppItemRetInfo> apps; // 应用

	public List<JsonHotAppItemRetInfo> getApps() {
		return apps;
	}

	public void setApps(List<JsonHotAppItemRetInfo> apps) {
		this.apps = apps;
	}
}
