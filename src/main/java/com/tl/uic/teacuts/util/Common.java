package com.tl.uic.teacuts.util;

import java.util.AbstractMap;
import java.util.Map;

public final class Common {
	/** Orders the lifecycle events; unlike a clock, it never gives two events the same value. */
	private static long eventOrder;

	private Common() {
	}

	/**
	 * Slot 0 of a fragment's lookup entry holds its last resume and slot 1 its last pause. A call is
	 * a duplicate when its slot already holds an event newer than the other slot's, as when an
	 * overriding method calls super; otherwise it is recorded. A null lookup tracks nothing.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized boolean isDuplicateLifecycleEvent(Object fragment, Map<Integer, AbstractMap.SimpleEntry<String, Long>[]> lookup, int slot) {
		if (lookup == null) {
			return false;
		}
		// Keyed by hash code: fragments with equal hash codes share one pair of slots.
		AbstractMap.SimpleEntry<String, Long>[] events = lookup.get(fragment.hashCode());
		if (events == null) {
			events = new AbstractMap.SimpleEntry[2];
			lookup.put(fragment.hashCode(), events);
		}
		// slot must be 0 or 1.
		AbstractMap.SimpleEntry<String, Long> other = events[1 - slot];
		if (events[slot] != null && (other == null || events[slot].getValue() > other.getValue())) {
			return true;
		}
		// Pre-increment gives each record a larger value than any before: resume 1, pause 2,
		// resume 3.
		events[slot] = new AbstractMap.SimpleEntry<String, Long>(fragment.getClass().getName(), ++eventOrder);
		return false;
	}
}
