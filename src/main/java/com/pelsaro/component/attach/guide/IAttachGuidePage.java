package com.pelsaro.component.attach.guide;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelsaro.listeners.OnGuidePageChangedListener;

/**
 * A page of a guide overlay. AttachGuideController creates it by reflection (no-argument
 * constructor) from the class name listed for the guide.
 */
public interface IAttachGuidePage {

	/**
	 * @param tags tags of the views the page points at (or null)
	 * @param locations screen locations of the views found for the tags (or null)
	 * @return the page's view, which the controller adds to parent
	 */
	public ViewGroup loadContentView(LayoutInflater inflater, ViewGroup parent, OnGuidePageChangedListener listener,
			String[] tags, int[][] locations);
}
