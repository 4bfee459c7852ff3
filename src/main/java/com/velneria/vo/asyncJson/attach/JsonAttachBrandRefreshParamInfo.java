/*
 * Request parameters asking the server for the brand library of one controller code.
 */
package com.velneria.vo.asyncJson.attach;

import com.velneria.vo.json.AbstractJsonParamInfo;

/**
 * 遥控器品牌库请求 (getControlCode) for one controller code.
 */
public class JsonAttachBrandRefreshParamInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private String code; // 类别代码

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
