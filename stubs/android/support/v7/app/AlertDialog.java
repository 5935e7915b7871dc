/*
 * Stand-in for the support library's AlertDialog, whose classes can't run here without their
 * compiled resources: its Builder makes a platform AlertDialog.
 */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {
	/**
	 * The support library's Builder does not extend the platform Builder.
	 */
	public static class Builder extends android.app.AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
