/*
 * Defines a two-button guide page: a shop button tagged "ok" and a close button with no tag.
 */
package com.pelsaro.component.attach.guide;

import com.pelsaro.easmartpower.R;

/**
 * Guide page: parts are sold in the shop ("ok" opens it).
 */
public class AttachGuideEmptyMainPage extends AttachGuideBasePage {

	public AttachGuideEmptyMainPage() {
		super(R.string.ir_guide_empty_main, new int[] { R.string.ir_guide_btn_shop, R.string.ir_guide_btn_close }, new String[] { "ok", null });
	}
}
