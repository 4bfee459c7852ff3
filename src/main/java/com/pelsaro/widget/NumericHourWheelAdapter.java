/*
 * Builds each item's text on demand from its position instead of storing a list; the count is
 * maxValue - minValue + 1, so 0..23 gives 24 items.
 */
package com.pelsaro.widget;

import com.pelsaro.adapter.CircleViewAdapter;

import java.util.Locale;

/**
 * The numbers minValue..maxValue as items of a dial or wheel, each formatted with format (e.g.
 * "%02d" gives "07"); item 0 is minValue.
 */
public class NumericHourWheelAdapter implements CircleViewAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericHourWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/** @return the text of item pos, null outside the items */
	@Override
	public String getItem(int pos) {
		if (pos < 0 || pos >= getItemsCount()) {
			return null;
		}
		// Locale.US keeps the digits Western whatever the device language.
		return String.format(Locale.US, format, minValue + pos);
	}

	@Override
	public int getMaximumLength() {
		// Only the two ends are compared, which is enough for counting numbers: "%d" over 0..59
		// gives max(1, 2) = 2.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
