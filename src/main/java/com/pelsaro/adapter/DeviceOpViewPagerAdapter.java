/*
 * Serves a ViewPager with views the caller builds beforehand, one per page, in the order of the
 * given list. Pages are added to and removed from the pager's container as it scrolls. The views
 * themselves are kept for the life of the adapter.
 */
package com.pelsaro.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 设备屏的页面适配器: one page view per device, in the device list's order.
 */
public class DeviceOpViewPagerAdapter extends PagerAdapter {

	private List<View> mPageViews;

	public DeviceOpViewPagerAdapter(Context context, List<View> pageViews) {
		mPageViews = pageViews;
	}

	@Override
	public int getCount() {
		return mPageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is also its own key, which instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPageViews.get(position);
		// A page that still has a parent is not added again, since adding a view that already has
		// a parent throws an IllegalStateException.
		if (page.getParent() == null) {
			container.addView(page);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
