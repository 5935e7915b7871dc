package com.tl.uic.teacuts.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class TLHelper {
	private TLHelper() {
	}

	/**
	 * The Activity that a context belongs to, following the base contexts of wrappers; null when
	 * there is none.
	 */
	public static Activity getActivity(Context context) {
		// Null or an unwrapped context ends the loop with null; Activity is itself a
		// ContextWrapper.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
