/*
 * Guide page with the hint for adding a remote and one OK button that moves to the next page.
 */
package com.pelsaro.component.attach.guide;

import com.pelsaro.easmartpower.R;

/**
 * Guide page: choose type, brand and model of a new remote.
 */
public class AttachGuideControllerAddPage extends AttachGuideBasePage {

	public AttachGuideControllerAddPage() {
		super(R.string.ir_guide_controller_add, new int[] { R.string.ir_guide_btn_ok }, new String[] { null });
	}
}
