/*
 * Defines a guide page with one confirm button whose tag is null, so the button carries no action
 * tag.
 */
package com.pelsaro.component.attach.guide;

import com.pelsaro.easmartpower.R;

/**
 * Guide page: tick the keys of a group.
 */
public class AttachGuideGroupPage extends AttachGuideBasePage {

	public AttachGuideGroupPage() {
		super(R.string.ir_guide_group, new int[] { R.string.ir_guide_btn_ok }, new String[] { null });
	}
}
