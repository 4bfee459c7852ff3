/*
 * Defines a guide page with a single confirm button that carries no tag (null).
 */
package com.pelsaro.component.attach.guide;

import com.pelsaro.easmartpower.R;

/**
 * Guide page: how a TV remote is used.
 */
public class AttachGuideTVPPage extends AttachGuideBasePage {

	public AttachGuideTVPPage() {
		super(R.string.ir_guide_tv_p, new int[] { R.string.ir_guide_btn_ok }, new String[] { null });
	}
}
