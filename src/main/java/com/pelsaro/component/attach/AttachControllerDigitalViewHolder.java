/*
 * Recognises the digit keys of a TV remote, so the shared key-pad code builds buttons only for
 * them inside the TV fragment's content.
 */
package com.pelsaro.component.attach;

import android.view.View;

import com.pelsaro.easmartpower.R;

/**
 * The digit keys of a TV / set-top box remote (keys "0".."9" or "num..").
 */
public class AttachControllerDigitalViewHolder extends AttachControllerKeysViewHolder {

	public AttachControllerDigitalViewHolder(View root) {
		super(root, R.id.attach_controller_tv_fragmentContent);
	}

	@Override
	protected boolean isOwnKey(String key) {
		return isDigitKey(key);
	}

	/** @return whether the key is a digit key */
	public static boolean isDigitKey(String key) {
		// "7" matches but "10" does not; the key must not be null.
		return key.matches("\\d") || key.startsWith("num");
	}
}
