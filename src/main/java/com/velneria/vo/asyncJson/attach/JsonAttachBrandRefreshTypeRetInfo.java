/*
 * One node of the brand tree, filled by Gson from the keys text2 and text3; either field stays
 * null when its key is absent.
 */
package com.velneria.vo.asyncJson.attach;

import java.io.Serializable;
import java.util.List;

/**
 * 品牌库中的一个品牌 (text2) and its types (text3).
 */
public class JsonAttachBrandRefreshTypeRetInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String text2; // 品牌
	private List<String> text3; // 型号

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public List<String> getText3() {
		return text3;
	}

	public void setText3(List<String> text3) {
		this.text3 = text3;
	}
}
