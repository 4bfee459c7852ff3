/*
 * Defines a one-button guide page whose learn button carries the tag "studyloading".
 */
package com.pelsaro.component.attach.guide;

import com.pelsaro.easmartpower.R;

/**
 * Guide page: learn the new own button (its tag is the page's tag).
 */
public class AttachGuideCustomTwoPage extends AttachGuideBasePage {

	public AttachGuideCustomTwoPage() {
		// One label and one tag, paired by index.
		super(R.string.ir_guide_custom_two, new int[] { R.string.ir_guide_btn_learn }, new String[] { "studyloading" });
	}
}
