/*
 * Guide page with the second air hint and one OK button whose null action moves to the next page.
 */
package com.pelsaro.component.attach.guide;

import com.pelsaro.easmartpower.R;

/**
 * Guide page: say in the study window what the learned air key does.
 */
public class AttachGuideAirTwoPage extends AttachGuideBasePage {

	public AttachGuideAirTwoPage() {
		super(R.string.ir_guide_air_two, new int[] { R.string.ir_guide_btn_ok }, new String[] { null });
	}
}
