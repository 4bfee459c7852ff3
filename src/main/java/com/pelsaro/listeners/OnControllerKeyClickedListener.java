/*
 * Three callbacks for one key: a tap, a long press, and the finger leaving the key, which ends
 * that long press. Each carries the key's view and position.
 */
package com.pelsaro.listeners;

import android.view.View;

/**
 * Presses on the keys of a remote's key pad; position is the key's position in its setting.
 */
public interface OnControllerKeyClickedListener {

	public void onKeyClicked(View v, int position);

	public void onKeyLongClicked(View v, int position);

	/** the finger left the key (ends a long press) */
	public void onKeyCanceled(View v, int position);
}
