/*
 * Defines a one-button guide page whose start label is paired with the tag "start".
 */
package com.pelsaro.component.attach.guide;

import com.pelsaro.easmartpower.R;

/**
 * Guide page: switches learning on ("start").
 */
public class AttachGuideStudyStartPage extends AttachGuideBasePage {

	public AttachGuideStudyStartPage() {
		super(R.string.ir_guide_study_start, new int[] { R.string.ir_guide_btn_start }, new String[] { "start" });
	}
}
