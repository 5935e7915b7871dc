/*
 * Hooks dialog display at three points: before any Dialog.show call, after an AlertDialog.Builder
 * create call returns, and before an OnShowListener's onShow runs. All three are gated by the
 * dialog flag. The show and create advices attach Tealeaf's on-show listener, and the onShow
 * advice starts a DialogLogScreenTask. The advices coordinate through createHash and onShowHash,
 * which are keys built from the dialog's toString plus a suffix. Each advice checks one key and
 * records the other. For example, after create on dialog D stores D+"create", a later show() or
 * onShow on D matches that key and does nothing.
 */
package com.tl.uic.teacuts.aspects;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.tl.uic.Tealeaf;
import com.tl.uic.teacuts.util.TLHelper;
import com.tl.uic.util.DialogLogScreenTask;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class LayoutAspect extends BaseAspect {
	private static final String TAG = LayoutAspect.class.getSimpleName();
	/**
	 * This key is set only by the create advice and is read by the show and onShow advices.
	 */
	private String createHash;
	/**
	 * This key is set by the show and onShow advices and is read only by the create advice.
	 */
	private String onShowHash;

	LayoutAspect() {

		if(isAutoInstrumentationEnabled()) {
			aspectjCounter.increment(this.toString () );
		}
	}

	/**
	 * The !within clause keeps the aspect from matching calls made from its own code.
	 */
	@Pointcut("(if() && (" +
			"!within(com.tl.uic.teacuts.aspects.LayoutAspect) " +
			"&& (call(* android.app.Dialog+.show(..)) && target(dialog))" +
			"))")
	public static boolean onAlertDialogShow( Dialog dialog ) {
		return ifAlertDialogShow(dialog);
	}
	
	@Before("onAlertDialogShow(dialog)")
	public void beforeAlertDialogShow( Dialog dialog ) {
		String localCreateHash = dialog.toString() + "create";
		String localOnShowHash = dialog.toString() + "onShow";
		
		Activity activity = TLHelper.getActivity(dialog.getContext());
		// The listener is attached and onShowHash is recorded only when the create advice has not
		// already handled this same dialog.
		if ((createHash == null) || (!localCreateHash.equals(createHash))) {
			if (activity != null) {
				Tealeaf.logScreenLayoutSetOnShowListener(activity, dialog);
			
				aspectjCounter.increment(activity.toString() + "Dialog:  " + Tealeaf.getCurrentLogicalPage());
				onShowHash = localOnShowHash;
			} else {
				Log.e(TAG, "Unexpected null activity in Create.");
			}
		}
	}

	@Pointcut("(if() && (" +
			"!within(com.tl.uic.teacuts.aspects.LayoutAspect) && call(* android..*.app.AlertDialog.Builder+.create(..))" +
			"))")
	public static boolean onAlertDialogCreate() {
		return ifAlertDialogCreate();
	}
	
	/**
	 * The advice binds the dialog returned by create, so it runs only after the builder has
	 * returned normally.
	 */
	@AfterReturning(pointcut="onAlertDialogCreate()", returning="dialog")
	public void afterAlertDialogCreate( Dialog dialog ) {
		String localCreateHash = dialog.toString() + "create";
		String localOnShowHash = dialog.toString() + "onShow";

		Activity activity = TLHelper.getActivity(dialog.getContext());
		// The listener is skipped when show or onShow has already recorded this dialog.
		if ((onShowHash == null) || (!localOnShowHash.equals(onShowHash))) {
			if (activity != null) {
				Tealeaf.logScreenLayoutSetOnShowListener(activity, dialog);
				aspectjCounter.increment(localCreateHash);
				createHash = localCreateHash;
			} else {
				Log.e(TAG, "Unexpected null activity in Create.");
			}
		}
	}

	@Pointcut("(if() && (" +
			"!within(com.tl.uic.teacuts.aspects.LayoutAspect) && (" +
			"execution(public void onShow(..)) && ( target(onShowListener) && args(dialog) )" +
			"))" +
			")")
    public static boolean onShowAlertDialog(DialogInterface.OnShowListener onShowListener, DialogInterface dialog) {
        return ifShowAlertDialog(onShowListener, dialog);
    }

    @Before("onShowAlertDialog(onShowListener, dialog)")
	public void beforeShowAlertDialog(DialogInterface.OnShowListener onShowListener, DialogInterface dialog) {
		// The argument must be a Dialog instance; otherwise this cast throws before any check
		// runs.
		Activity activity = TLHelper.getActivity(((Dialog) dialog).getContext());
		String localCreateHash = dialog.toString() + "create";
		String localOnShowHash = dialog.toString() + "onShow";
		if((createHash == null) || (!localCreateHash.equals(createHash))) {
			if(activity != null) {
				// The two boolean flags are passed as false to DialogLogScreenTask, and execute()
				// starts the task.
				new DialogLogScreenTask(activity, "", (Dialog) dialog, Tealeaf.getCurrentSessionId(), false, false).execute();
				
				aspectjCounter.increment(localOnShowHash);
				onShowHash = localOnShowHash;
			} else {
				Log.e(TAG, "Unexpected null activity in OnShowListener.");
			}
		}
	}
    
	 /**
	  * The argument is ignored. These static tests exist only to supply the pointcut if() values
	  * from the dialog flag.
	  */
	 public static final boolean ifAlertDialogShow( Dialog dialog ) {
         return isDialogEnabled();
     }

     public static final boolean ifAlertDialogCreate() {
         return isDialogEnabled();
     }

     public static final boolean ifShowAlertDialog( DialogInterface.OnShowListener onShowListener, DialogInterface dialog) {
         return isDialogEnabled();
      }

}
