/*
 * Guide page with the custom end hint and one finish button that sends the "complete" action.
 */
package com.pelsaro.component.attach.guide;

import com.pelsaro.easmartpower.R;

/**
 * Guide page: the own button is learned ("complete").
 */
public class AttachGuideCustomEndPage extends AttachGuideBasePage {

	public AttachGuideCustomEndPage() {
		super(R.string.ir_guide_custom_end, new int[] { R.string.ir_guide_btn_finish }, new String[] { "complete" });
	}
}
