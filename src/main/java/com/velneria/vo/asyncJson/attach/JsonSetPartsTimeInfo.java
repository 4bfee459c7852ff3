/*
 * Extends the monitoring-time request with the phone's clock and a push switch. One object then
 * carries begin, end, mobileTime and enable together.
 */
package com.velneria.vo.asyncJson.attach;

/**
 * 配件推送时间设置请求 (setAttachmentPushTime), with the phone time.
 */
public class JsonSetPartsTimeInfo extends JsonSetMonitorTimeInfo {
	private static final long serialVersionUID = 1L;

	private String mobileTime; // 手机时间
	/**
	 * Text, not a boolean; its allowed values are not checked here.
	 */
	private String enable; // 是否推送

	public String getMobileTime() {
		return mobileTime;
	}

	public void setMobileTime(String mobileTime) {
		this.mobileTime = mobileTime;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}
}
