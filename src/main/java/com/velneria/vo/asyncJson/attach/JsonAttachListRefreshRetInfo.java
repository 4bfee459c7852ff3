/*
 * Reply to an attachment list request. attachmentInfo stays null when the key is missing from the
 * reply.
 */
package com.velneria.vo.asyncJson.attach;

import java.io.Serializable;
import java.util.List;

/**
 * 配件清单的返回 (getAttachments).
 */
public class JsonAttachListRefreshRetInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<JsonAttachSingleInfo> attachmentInfo; // 配件列表

	public List<JsonAttachSingleInfo> getAttachmentInfo() {
		return attachmentInfo;
	}

	public void setAttachmentInfo(List<JsonAttachSingleInfo> attachmentInfo) {
		this.attachmentInfo = attachmentInfo;
	}
}
