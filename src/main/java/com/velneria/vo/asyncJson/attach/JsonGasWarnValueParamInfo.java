/*
 * Threshold-setting request: JsonPartInfo's two MACs plus the new threshold.
 */
package com.velneria.vo.asyncJson.attach;

/**
 * 燃气报警阀值设置请求 (setAlertValue): alertValue as four hex digits.
 */
public class JsonGasWarnValueParamInfo extends JsonPartInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * Example: a threshold of 500 is sent as 01F4.
	 */
	private String alertValue; // 报警阀值

	public String getAlertValue() {
		return alertValue;
	}

	public void setAlertValue(String alertValue) {
		this.alertValue = alertValue;
	}
}
