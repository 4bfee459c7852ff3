/*
 * Guide page with the add-button hint and one OK button that moves to the next page.
 */
package com.pelsaro.component.attach.guide;

import com.pelsaro.easmartpower.R;

/**
 * Guide page: name the new button.
 */
public class AttachGuideCustomAddPage extends AttachGuideBasePage {

	public AttachGuideCustomAddPage() {
		super(R.string.ir_guide_custom_add, new int[] { R.string.ir_guide_btn_ok }, new String[] { null });
	}
}
