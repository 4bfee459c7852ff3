/*
 * Request parameters for a feedback message. They add only the free-text content to what
 * AbstractJsonParamInfo carries, and the content is not checked for length or emptiness.
 */
package com.velneria.vo.asyncJson.more;

import com.velneria.vo.json.AbstractJsonParamInfo;

/**
 * 意见反馈请求 (addFeedback): the text the user wrote.
 */
public class JsonFeedbackInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
