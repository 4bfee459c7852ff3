/*
 * Reuses the device-list entry and adds the unread log count and the full attachment record. One
 * reply therefore gives both the summary appendix and the detailed JsonDeviceAttachInfo.
 */
package com.velneria.vo.asyncJson.device;

/**
 * 单个设备刷新的返回 (deviceRefresh): the socket as renovate gives it, with the number of its unread
 * user logs and its part (attachment, with the part's unread log count; none when its mac is empty).
 */
public class JsonDeviceRefreshRetInfo extends JsonDeviceRenovateRetInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * An int here, while the attachment's own count is text.
	 */
	private int logCount; // 未读日志数
	private JsonDeviceAttachInfo attachment; // 配件

	public int getLogCount() {
		return logCount;
	}

	public void setLogCount(int logCount) {
		this.logCount = logCount;
	}

	public JsonDeviceAttachInfo getAttachment() {
		return attachment;
	}

	public void setAttachment(JsonDeviceAttachInfo attachment) {
		this.attachment = attachment;
	}
}
