/*
 * Defines a one-button learn page tagged "studyloading" whose value is fixed.
 */
package com.pelsaro.component.attach.guide;

import com.pelsaro.easmartpower.R;

/**
 * Guide page: learn the power key (position 0) of a TV or set-top box remote.
 */
public class AttachGuideTVPowerTwoPage extends AttachGuideBasePage {

	public AttachGuideTVPowerTwoPage() {
		super(R.string.ir_guide_tv_power, new int[] { R.string.ir_guide_btn_learn }, new String[] { "studyloading" });
	}

	/**
	 * Ignores the tags and always returns "0".
	 */
	@Override
	protected String getValue(String[] tags) {
		return "0";
	}
}
