package com.tl.uic.teacuts.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts how often the aspects have run, per key.
 */
public class AspectjCounter {
	private final Map<String, Integer> counts = new HashMap<String, Integer>();

	public synchronized void increment(String key) {
		Integer count = counts.get(key);
		// A key not seen before starts at 1.
		counts.put(key, count == null ? 1 : count + 1);
	}
}
