/*
 * Success callback for a LAN send, with an overload that adds a message text.
 */
package com.pelsaro.listeners;

/**
 * Result of sending IR codes to a socket over the LAN (AttachOperationController).
 */
public interface OnLocalControlComplete {

	public void onComplete(boolean isSucc);

	public void onComplete(boolean isSucc, String msg);
}
