/*
 * Keeps one process-wide list of open activities in the order they were added. Any code can use it
 * to find the newest instance of a screen class, or to finish screens, without holding references
 * itself. Screens are matched by their exact class, not by subclass.
 */
package com.pelsaro.commons;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的页面集合: BaseActivity adds each screen on create and drops it on destroy, so screens can be
 * looked up, closed by class, or all closed at once (log out, exit).
 */
public class ActivityContainer {

	private static ActivityContainer instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityContainer() {
	}

	/**
	 * Created lazily; synchronized so two first callers cannot make two containers.
	 */
	public static synchronized ActivityContainer getInstance() {
		if (instance == null) {
			instance = new ActivityContainer();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Adding the same activity twice still leaves one entry.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** forgets the screen without finishing it (it is finishing itself) */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** @return whether a screen of this class is open */
	public boolean selectActivity(Class<?> clazz) {
		return getActivity(clazz) != null;
	}

	/** @return the latest open screen of this class, or null */
	public Activity getActivity(Class<?> clazz) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (activity.getClass().equals(clazz)) {
				return activity;
			}
		}
		return null;
	}

	/** finishes and forgets every open screen of this class */
	public void remove(Class<?> clazz) {
		// Loops over a copy so that entries can be removed from the live list during the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(clazz)) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}

	/** finishes and forgets every open screen */
	public void finishAllActivity() {
		List<Activity> all = new ArrayList<Activity>(activities);
		// The list is emptied before the finishing starts; screens that are already finishing are
		// not finished again.
		activities.clear();
		for (Activity activity : all) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
