/*
 * Callback that WheelView calls on every current-item change, with the old and new index.
 */
package com.pelsaro.widget;

/**
 * Told when the current item of a WheelView changes: oldValue and newValue are item indexes.
 */
public interface OnWheelChangedListener {

	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
