/*
 * Adds no fields, so its JSON holds only v and sessionId from BaseJsonInfo; the type alone selects
 * the session-checking path.
 */
package com.velneria.vo.json;

/**
 * 需要会话的请求参数。
 * Requests of this type go through BaseAsyncTask.saveToServer(AbstractJsonParamInfo): a timed-out
 * session is renewed once and the call repeated, and a failed reply is thrown as
 * RequestFailException. Used as it is for requests that carry only the session.
 */
public class AbstractJsonParamInfo extends BaseJsonInfo {
	private static final long serialVersionUID = 1L;

}
