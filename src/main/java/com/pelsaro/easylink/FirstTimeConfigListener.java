/*
 * Callback contract reporting success, error or timeout of first-time configuration, together with
 * an exception.
 */
package com.pelsaro.easylink;

public interface FirstTimeConfigListener {

	enum FtcEvent {
		FTC_SUCCESS, FTC_ERROR, FTC_TIMEOUT
	}

	void onFirstTimeConfigEvent(FtcEvent event, Exception e);
}
