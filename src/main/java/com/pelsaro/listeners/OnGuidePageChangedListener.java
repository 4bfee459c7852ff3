package com.pelsaro.listeners;

/**
 * Buttons of a guide page (AttachGuideController).
 */
public interface OnGuidePageChangedListener {

	/** goes on to the next page */
	public void onButtonClicked();

	/**
	 * @param action the action of the button ("start", "studyloading", "complete", "ok",
	 *            "continue", "custom_add", ... or "gotoNext" for no action)
	 * @param value the value handed to the action (a key position, a button tag)
	 */
	public void onButtonClicked(String action, String value);
}
