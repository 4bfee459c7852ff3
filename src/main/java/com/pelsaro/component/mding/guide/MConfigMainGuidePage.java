/*
 * Defines a two-button guide page on the shared base page: the add button carries the tag "ok" and
 * the close button carries no tag.
 */
package com.pelsaro.component.mding.guide;

import com.pelsaro.component.attach.guide.AttachGuideBasePage;
import com.pelsaro.easmartpower.R;

/**
 * Guide page of the empty home screen: quick functions are added with the add button ("ok" starts
 * adding).
 */
public class MConfigMainGuidePage extends AttachGuideBasePage {

	public MConfigMainGuidePage() {
		super(R.string.mding_guide_main, new int[] { R.string.mding_add_add, R.string.layout_close },
				new String[] { "ok", null });
	}
}
