/*
 * Stand-in for the session-capture SDK's facade, which is its maker's and not served: it logs
 * each event through android.util.Log and sends nothing.
 */
package com.tl.uic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.tl.uic.util.DialogLogScreenTask;

import java.util.UUID;

public final class Tealeaf {
	private static final String TAG = "Tealeaf";
	private static final String SESSION_ID = UUID.randomUUID().toString();
	private static String currentLogicalPage = "";

	private Tealeaf() {
	}

	/** An empty logicalPageName names the page after the fragment's class. */
	public static void onResumeFragment(Activity activity, String logicalPageName, Object fragment) {
		currentLogicalPage = logicalPageName.isEmpty() ? fragment.getClass().getSimpleName() : logicalPageName;
		Log.i(TAG, "onResumeFragment " + currentLogicalPage);
	}

	public static void onPauseFragment(Activity activity, String logicalPageName, Object fragment) {
		Log.i(TAG, "onPauseFragment " + (logicalPageName.isEmpty() ? fragment.getClass().getSimpleName() : logicalPageName));
	}

	public static void logScreenLayoutSetOnShowListener(final Activity activity, final Dialog dialog) {
		Log.i(TAG, "setOnShowListener");
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface shown) {
				new DialogLogScreenTask(activity, currentLogicalPage, dialog, SESSION_ID, false, false).execute();
			}
		});
	}

	public static String getCurrentLogicalPage() {
		return currentLogicalPage;
	}

	public static String getCurrentSessionId() {
		return SESSION_ID;
	}
}
