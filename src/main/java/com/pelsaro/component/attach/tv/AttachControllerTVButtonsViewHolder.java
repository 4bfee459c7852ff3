/*
 * isOwnKey decides which keys of a remote's key map this holder takes. It leaves out the six
 * center keys and the digit keys, and also av_tv when the remote is a set-top box. After the base
 * mapping, the positions whose key is not one of the four fixed keys are recorded as the remote's
 * own keys.
 */
package com.pelsaro.component.attach.tv;

import android.view.View;

import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.pelsaro.component.attach.AttachControllerDigitalViewHolder;
import com.pelsaro.component.attach.AttachControllerKeysViewHolder;
import com.pelsaro.easmartpower.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The other keys of a TV / set-top box remote (mute, back, menu, AV/TV) and its own keys: keys of
 * the setting that no TV key list names, which the user can learn alone or as a group and rename.
 */
public class AttachControllerTVButtonsViewHolder extends AttachControllerKeysViewHolder {

	private static final List<String> OTHER_PADS = Arrays.asList("power", "ok", "vol_add", "vol_sub", "ch_add",
			"ch_sub");
	private static final List<String> KEYS = Arrays.asList("mute", "back", "menu", "av_tv");

	/** 0 TV, 1 set-top box */
	private int mType;
	private Set<Integer> mSelfPositions = new HashSet<Integer>();

	public AttachControllerTVButtonsViewHolder(View root, int type) {
		super(root, R.id.attach_controller_tv_fragmentContent);
		mType = type;
	}

	@Override
	protected boolean isOwnKey(String key) {
		return !OTHER_PADS.contains(key) && !AttachControllerDigitalViewHolder.isDigitKey(key)
				&& !(mType == 1 && "av_tv".equals(key));
	}

	@Override
	public void mappingKeyAndValue(Map<Integer, AttachControllerKey2ValueVO> key2ValuesMap) {
		super.mappingKeyAndValue(key2ValuesMap);
		// Runs after the base mapping, so it reads mButtons as that call left it; each of its
		// positions must be a key of the map, or getKey is called on null.
		for (Integer position : mButtons.keySet()) {
			if (!KEYS.contains(key2ValuesMap.get(position).getKey())) {
				// Positions are only added, never removed, so a later mapping keeps the earlier
				// ones.
				mSelfPositions.add(position);
			}
		}
	}

	/** @return whether the key at this position is one of the remote's own keys */
	public boolean isOnSelfButtons(int position) {
		return mSelfPositions.contains(position);
	}
}
