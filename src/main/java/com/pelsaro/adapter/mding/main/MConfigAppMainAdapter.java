/*
 * Builds one fragment per class in the list and hands each its page index and the floating-panel
 * and function-id values as arguments. It also records which fragments the pager has instantiated,
 * so callers can reach a live page by index. The class list is the caller's own list, held rather
 * than copied, so addClazz and removeClazz change it in place and getCount follows it. setSuspand
 * and setId affect only pages created after the call, because getItem reads them when it builds a
 * fragment.
 */
package com.pelsaro.adapter.mding.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelsaro.easmartpower.mding.main.fragment.BaseAppFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of the quick-function screens (home and floating panel): one fragment of the given class
 * per page. A page gets the arguments "type" (its index: 0 the app list, 1 the device list),
 * "isSuspand" (shown in the floating panel) and "id" (the quick function of a single-function
 * page).
 */
public class MConfigAppMainAdapter extends FragmentPagerAdapter {

	private List<Class<BaseAppFragment>> mClazzList;
	/**
	 * Live fragments keyed by position: instantiateItem fills it, destroyItem empties it and
	 * getCurrentItem reads it.
	 */
	private Map<Integer, BaseAppFragment> mFragments = new HashMap<Integer, BaseAppFragment>();
	private boolean isSuspand;
	private int mId;

	public MConfigAppMainAdapter(FragmentManager fm, List<Class<BaseAppFragment>> clazzList) {
		super(fm);
		mClazzList = clazzList;
	}

	public void addClazz(Class<BaseAppFragment> clazz) {
		mClazzList.add(clazz);
	}

	public void removeClazz(int position) {
		mClazzList.remove(position);
	}

	public void setSuspand(boolean isSuspand) {
		this.isSuspand = isSuspand;
	}

	public void setId(int id) {
		mId = id;
	}

	@Override
	public Fragment getItem(int position) {
		try {
			// newInstance needs a public no-argument constructor; any failure to create the page
			// is rethrown as IllegalStateException naming the position.
			BaseAppFragment fragment = mClazzList.get(position).newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt("type", position);
			bundle.putBoolean("isSuspand", isSuspand);
			bundle.putInt("id", mId);
			fragment.setArguments(bundle);
			return fragment;
		} catch (Exception e) {
			throw new IllegalStateException("cannot create page " + position, e);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// When the FragmentManager already holds a fragment for this position, the superclass
		// returns that one instead of calling getItem, so the map also records fragments it
		// reattached.
		Object fragment = super.instantiateItem(container, position);
		mFragments.put(position, (BaseAppFragment) fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/**
	 * The fragment shown at the page, or null while it is not created.
	 */
	public BaseAppFragment getCurrentItem(int index) {
		return mFragments.get(index);
	}

	@Override
	public int getCount() {
		return mClazzList.size();
	}
}
