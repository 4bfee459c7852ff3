/*
 * Defines a two-button guide page where the add-set-top-box label pairs with "ok" and the finish
 * label with "complete".
 */
package com.pelsaro.component.attach.guide;

import com.pelsaro.easmartpower.R;

/**
 * Guide page: power of a TV is learned; add a set-top box to it ("ok") or finish ("complete").
 */
public class AttachGuideTVEndPage extends AttachGuideBasePage {

	public AttachGuideTVEndPage() {
		super(R.string.ir_guide_tv_end, new int[] { R.string.ir_guide_btn_add_stb, R.string.ir_guide_btn_finish }, new String[] { "ok", "complete" });
	}
}
