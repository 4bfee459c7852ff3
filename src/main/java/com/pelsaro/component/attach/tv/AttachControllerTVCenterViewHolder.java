/*
 * isOwnKey accepts exactly the six keys in KEYS. These are the same six that the buttons holder
 * leaves out, so the two holders split a remote's keys between them.
 */
package com.pelsaro.component.attach.tv;

import android.view.View;

import com.pelsaro.component.attach.AttachControllerKeysViewHolder;
import com.pelsaro.easmartpower.R;

import java.util.Arrays;
import java.util.List;

/**
 * The middle of a TV / set-top box remote: power (the page's own button), OK, volume and channel.
 */
public class AttachControllerTVCenterViewHolder extends AttachControllerKeysViewHolder {

	private static final List<String> KEYS = Arrays.asList("power", "ok", "vol_add", "vol_sub", "ch_add", "ch_sub");

	public AttachControllerTVCenterViewHolder(View root) {
		super(root, R.id.attach_controller_tv_fragmentContent);
	}

	@Override
	protected boolean isOwnKey(String key) {
		return KEYS.contains(key);
	}
}
