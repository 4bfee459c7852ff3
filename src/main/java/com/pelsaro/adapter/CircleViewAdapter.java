/*
 * Supplies a view with an item count, string items by position, and a maximum length.
 */
package com.pelsaro.adapter;

public interface CircleViewAdapter {

	 public int getItemsCount();

	 public String getItem(int pos);
	 
	 public int getMaximumLength();
}
