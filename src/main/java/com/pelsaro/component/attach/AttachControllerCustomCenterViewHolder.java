/*
 * Passes the fixed-keys content id to its super class and limits the keys to those whose name has
 * no "custom" in it.
 */
package com.pelsaro.component.attach;

import android.view.View;

import com.pelsaro.easmartpower.R;

/**
 * The fixed keys of a custom remote: every key of the setting but the user's own buttons (keys
 * "custom..", shown by AttachCustomAddViewHolder).
 */
public class AttachControllerCustomCenterViewHolder extends AttachControllerKeysViewHolder {

	public AttachControllerCustomCenterViewHolder(View root) {
		super(root, R.id.attach_controller_custom_fragmentContent);
	}

	@Override
	protected boolean isOwnKey(String key) {
		// Uses contains rather than a prefix test, so a key with "custom" anywhere in its name,
		// such as "mycustom1", is excluded.
		return !key.contains("custom");
	}
}
