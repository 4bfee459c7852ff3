/*
 * Guide page with only the first air hint; since it has no button texts, the base page hides both
 * buttons.
 */
package com.pelsaro.component.attach.guide;

import com.pelsaro.easmartpower.R;

/**
 * Guide page: press a key of the air conditioner remote (the page waits for the learning).
 */
public class AttachGuideAirOnePage extends AttachGuideBasePage {

	public AttachGuideAirOnePage() {
		super(R.string.ir_guide_air_one, new int[0], new String[0]);
	}
}
