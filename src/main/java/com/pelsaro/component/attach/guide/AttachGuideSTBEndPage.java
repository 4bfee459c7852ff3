/*
 * Defines a two-button guide page; labels and tags pair by index, so combine goes with "ok" and
 * finish with "complete".
 */
package com.pelsaro.component.attach.guide;

import com.pelsaro.easmartpower.R;

/**
 * Guide page: power of a set-top box is learned; combine it with the TV ("ok") or finish ("complete").
 */
public class AttachGuideSTBEndPage extends AttachGuideBasePage {

	public AttachGuideSTBEndPage() {
		super(R.string.ir_guide_stb_end, new int[] { R.string.ir_guide_btn_comb, R.string.ir_guide_btn_finish }, new String[] { "ok", "complete" });
	}
}
