/*
 * Defines the contract for pages that hold their root view weakly and reload either on demand or
 * after a gesture is chosen for a row.
 */
package com.pelsaro.easmartpower.mding.main.fragment;

import android.view.View;

import com.pelsaro.base.BaseFragment;

import java.lang.ref.WeakReference;

/**
 * A page of the quick-function screens (MConfigAppMainAdapter): it reloads its data on refreshUI
 * and is told the gesture chosen for one of its rows (the request code it started the chooser
 * with).
 */
public abstract class BaseAppFragment extends BaseFragment {

    /**
     * The reference is weak, so the fragment does not pin its view hierarchy after the view is
     * destroyed.
     */
    protected WeakReference<View> mContentView;

    public abstract void refreshUI();

    public abstract void setGestureComplete(int position, int gestureType);
}
