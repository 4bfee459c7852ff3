/*
 * Guide page with two buttons, add and later, which send the "custom_add" and "close" actions with
 * the page's value.
 */
package com.pelsaro.component.attach.guide;

import com.pelsaro.easmartpower.R;

/**
 * Guide page: add an own button ("custom_add") or not now ("close").
 */
public class AttachGuideCustomOnePage extends AttachGuideBasePage {

	public AttachGuideCustomOnePage() {
		super(R.string.ir_guide_custom_one, new int[] { R.string.ir_guide_btn_add, R.string.ir_guide_btn_later }, new String[] { "custom_add", "close" });
	}
}
