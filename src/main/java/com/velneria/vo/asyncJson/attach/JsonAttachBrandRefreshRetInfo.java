/*
 * Reply to a brand library request: the echoed code and a list of brands, each carrying its own
 * types.
 */
package com.velneria.vo.asyncJson.attach;

import java.io.Serializable;
import java.util.List;

/**
 * 遥控器品牌库的返回 (getControlCode): the code asked for and its brand tree.
 */
public class JsonAttachBrandRefreshRetInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code; // 类别代码
	/**
	 * Null when the reply has no tree key, so check it before iterating.
	 */
	private List<JsonAttachBrandRefreshTypeRetInfo> tree; // 品牌列表

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<JsonAttachBrandRefreshTypeRetInfo> getTree() {
		return tree;
	}

	public void setTree(List<JsonAttachBrandRefreshTypeRetInfo> tree) {
		this.tree = tree;
	}
}
