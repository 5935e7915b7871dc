/*
 * Stand-in for the session-capture SDK's dialog screen logger, which is its maker's and not
 * served: it logs the texts that the dialog's views show through android.util.Log.
 */
package com.tl.uic.util;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DialogLogScreenTask {
	private final String logicalPageName;
	private final Dialog dialog;
	private final String sessionId;

	/** The two flags are the SDK's own and change nothing here. */
	public DialogLogScreenTask(Activity activity, String logicalPageName, Dialog dialog, String sessionId, boolean flag1, boolean flag2) {
		this.logicalPageName = logicalPageName;
		this.dialog = dialog;
		this.sessionId = sessionId;
	}

	public void execute() {
		StringBuilder layout = new StringBuilder();
		addTexts(dialog.getWindow().getDecorView(), layout);
		Log.i("Tealeaf", "logScreen page=" + logicalPageName + " session=" + sessionId + " layout=" + layout);
	}

	private static void addTexts(View view, StringBuilder layout) {
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			layout.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				addTexts(((ViewGroup) view).getChildAt(i), layout);
			}
		}
	}
}
