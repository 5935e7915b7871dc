package com.tl.uic.teacuts.aspects;

import com.tl.uic.teacuts.util.AspectjCounter;

/**
 * Base of the aspects: the counter that they share and the capture switches. Each switch is on
 * unless the app sets its system property to false, read at each call.
 */
public abstract class BaseAspect {
	protected static final AspectjCounter aspectjCounter = new AspectjCounter();

	/**
	 * Only the exact value "false" turns a switch off; unset or "FALSE" leaves it on.
	 */
	public static boolean isAutoInstrumentationEnabled() {
		return !"false".equals(System.getProperty("teacuts.autoInstrumentation"));
	}

	public static boolean isDialogEnabled() {
		// The master switch off overrides teacuts.dialog.
		return isAutoInstrumentationEnabled() && !"false".equals(System.getProperty("teacuts.dialog"));
	}

	public static boolean isFragmentLifecycleEnabled() {
		return isAutoInstrumentationEnabled() && !"false".equals(System.getProperty("teacuts.fragmentLifecycle"));
	}
}
