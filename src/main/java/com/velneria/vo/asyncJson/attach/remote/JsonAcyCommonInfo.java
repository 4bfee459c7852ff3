/*
 * Adds the two infrared-code strings to the base acy payload. JsonControllerAcyInfo builds on it
 * for packets sent through the server.
 */
package com.velneria.vo.asyncJson.attach.remote;

/**
 * 带红外码的acy: ir_b and ir_k together make a learned code.
 */
public class JsonAcyCommonInfo extends JsonAcyBaseInfo {
	private static final long serialVersionUID = 1L;

	private String ir_b; // 红外码头
	private String ir_k; // 红外码

	public String getIr_b() {
		return ir_b;
	}

	public void setIr_b(String ir_b) {
		this.ir_b = ir_b;
	}

	public String getIr_k() {
		return ir_k;
	}

	public void setIr_k(String ir_k) {
		this.ir_k = ir_k;
	}
}
