/*
 * Robolectric tests that run app-like fragments and dialogs and check the lines logged under the
 * "Tealeaf" tag, in order. The fragment tests check that each resume or pause is sent once. The
 * dialog tests check the listener registration line and the logScreen line, which holds the page,
 * session and texts shown. The last two tests check that the system-property switch and a context
 * without an Activity each stop capture.
 */
package com.tl.uic.teacuts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tl.uic.Tealeaf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** These classes play the app, woven with the aspects. */
@RunWith(RobolectricTestRunner.class)
public class AspectsTest {

	/**
	 * A PageFragment resume runs both overrides in one super chain, so the single expected line
	 * per event shows the repeated calls are dropped.
	 */
	public static class BaseFragment extends android.app.Fragment {
		@Override public void onResume() { super.onResume(); }
		@Override public void onPause() { super.onPause(); }
	}

	public static class PageFragment extends BaseFragment {
		@Override public void onResume() { super.onResume(); }
		@Override public void onPause() { super.onPause(); }
	}

	/**
	 * The androidx counterpart has only one override level, so it checks that support fragments
	 * are captured too.
	 */
	public static class PageXFragment extends androidx.fragment.app.Fragment {
		@Override public void onResume() { super.onResume(); }
		@Override public void onPause() { super.onPause(); }
	}

	/**
	 * Its onShow does nothing itself, yet the dialog test still expects a logScreen line, with an
	 * empty page and no setOnShowListener line.
	 */
	public static class AppOnShowListener implements DialogInterface.OnShowListener {
		@Override public void onShow(DialogInterface dialog) { }
	}

	public static class AppDialogFragment extends DialogFragment {
		@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog dialog = new AlertDialog.Builder(getActivity()).setMessage("Saved").create();
			dialog.setOnShowListener(new AppOnShowListener());
			return dialog;
		}
	}

	/**
	 * Idling the main looper first lets posted work, such as show callbacks, log before the
	 * messages are read; List.toString gives "[a, b]", or "[]" when none.
	 */
	private static String tealeafLogs() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tealeaf")) {
			logs.add(item.msg);
		}
		return logs.toString();
	}

	/**
	 * Matches the line DialogLogScreenTask writes; the session id is one UUID for the whole
	 * process.
	 */
	private static String screen(String page, String layout) {
		return "logScreen page=" + page + " session=" + Tealeaf.getCurrentSessionId() + " layout=" + layout;
	}

	@Test
	public void platformFragmentEventsAreSentOnceThroughSuperCalls() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		controller.get().getFragmentManager().beginTransaction().add(new PageFragment(), "page").commitNow();
		// setup already resumed the activity, so pausing and resuming gives resume, pause, resume.
		controller.pause().resume();
		assertEquals("[onResumeFragment PageFragment, onPauseFragment PageFragment, onResumeFragment PageFragment]", tealeafLogs());
	}

	@Test
	public void androidxFragmentEventsAreSent() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		controller.get().getSupportFragmentManager().beginTransaction().add(new PageXFragment(), "page").commitNow();
		controller.pause();
		assertEquals("[onResumeFragment PageXFragment, onPauseFragment PageXFragment]", tealeafLogs());
	}

	@Test
	public void shownDialogLogsItsLayout() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new AlertDialog.Builder(activity).setMessage("Hello").create().show();
		// Only TextViews with text are added to the layout, so a dialog with no title shows just
		// "[Hello]".
		assertEquals("[setOnShowListener, " + screen(Tealeaf.getCurrentLogicalPage(), "[Hello]") + "]", tealeafLogs());
	}

	@Test
	public void builderCreateSetsTheListenerOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
		builder.setMessage("Created");
		// The listener is registered when the builder creates the dialog, before show; the
		// logScreen line comes only after show.
		Dialog dialog = builder.create();
		assertEquals("[setOnShowListener]", tealeafLogs());
		dialog.show();
		assertEquals("[setOnShowListener, " + screen(Tealeaf.getCurrentLogicalPage(), "[Created]") + "]", tealeafLogs());
	}

	@Test
	public void appOnShowListenerLogsTheDialog() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		new AppDialogFragment().show(activity.getSupportFragmentManager(), "dialog");
		assertEquals("[" + screen("", "[Saved]") + "]", tealeafLogs());
	}

	@Test
	public void dialogCaptureOffWithAutoInstrumentation() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// It is set after setup and cleared in finally, so no later test inherits it;
		// isDialogEnabled needs auto-instrumentation on as well.
		System.setProperty("teacuts.autoInstrumentation", "false");
		try {
			new AlertDialog.Builder(activity).setMessage("Hidden").create().show();
		} finally {
			System.clearProperty("teacuts.autoInstrumentation");
		}
		assertEquals("[]", tealeafLogs());
	}

	@Test
	public void dialogWithoutActivityIsNotCaptured() {
		// The application context has no Activity in its wrapper chain, so getActivity returns
		// null and nothing is captured.
		new Dialog(RuntimeEnvironment.getApplication()).show();
		assertEquals("[]", tealeafLogs());
		assertEquals("Unexpected null activity in Create.", ShadowLog.getLogsForTag("LayoutAspect").get(0).msg);
	}
}
