/*
 * Receives first-time configuration events; it prints the exception's stack trace and takes no
 * action for any event.
 */
package com.pelsaro.easylink;

public class EasyLinkApiManager implements FirstTimeConfigListener {

	@Override
	public void onFirstTimeConfigEvent(FtcEvent event, Exception e) {
		e.printStackTrace();
		switch (event) {
		case FTC_SUCCESS:
			break;
		case FTC_TIMEOUT:
			break;
		case FTC_ERROR:
		default:
			break;
		}

	}
}
