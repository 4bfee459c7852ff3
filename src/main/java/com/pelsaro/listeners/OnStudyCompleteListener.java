/*
 * Reports each learning attempt as success or failure, and separately reports the end of the whole
 * run.
 */
package com.pelsaro.listeners;

/**
 * Result of learning a key (BaseControllerFragment tells the guide that waits for it).
 */
public interface OnStudyCompleteListener {

	public void onSucc();

	public void onFail();

	/** the learning steps are over */
	public void onComplete();
}
