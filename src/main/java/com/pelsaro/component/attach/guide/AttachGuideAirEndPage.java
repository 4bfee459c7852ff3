/*
 * Guide page with the air end hint and one OK button that sends the "complete" action.
 */
package com.pelsaro.component.attach.guide;

import com.pelsaro.easmartpower.R;

/**
 * Guide page: the air key is saved ("complete").
 */
public class AttachGuideAirEndPage extends AttachGuideBasePage {

	public AttachGuideAirEndPage() {
		super(R.string.ir_guide_air_end, new int[] { R.string.ir_guide_btn_ok }, new String[] { "complete" });
	}
}
