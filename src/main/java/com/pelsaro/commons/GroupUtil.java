/*
 * Splits a collection into lists by a key computed for each item, keeping the order of the groups
 * and of the items as they were met.
 */
package com.pelsaro.commons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 分组工具: groups items by a key, groups in order of first appearance.
 */
public class GroupUtil {

	/**
	 * Callback giving the group key of one item. Keys are matched with equals and hashCode, so
	 * equal keys share one list.
	 */
	public interface GroupBy<D> {
		D groupby(Object obj);
	}

	/** @return key -> items with that key, null for a null collection */
	public static <T, D> Map<D, List<T>> group(Collection<T> datas, GroupBy<D> groupBy) {
		if (datas == null) {
			return null;
		}
		// A LinkedHashMap keeps the groups in first-appearance order. For example, keys a, b, a
		// give {a: [1st, 3rd], b: [2nd]}.
		Map<D, List<T>> result = new LinkedHashMap<D, List<T>>();
		for (T data : datas) {
			D key = groupBy.groupby(data);
			List<T> list = result.get(key);
			if (list == null) {
				list = new ArrayList<T>();
				result.put(key, list);
			}
			list.add(data);
		}
		return result;
	}
}
