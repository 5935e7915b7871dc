/*
 * Intercepts onResume and onPause executions in both platform and AndroidX fragments and reports
 * them to Tealeaf as fragment resume and pause events, unless the duplicate check flags them. Each
 * fragment family has its own pointcut, whose if() guard delegates to a static test of the
 * fragment-lifecycle flag, and its own before-advice, which branches on the intercepted method's
 * name. Both advices share the lookup map, using slot 0 for resume and slot 1 for pause.
 */
package com.tl.uic.teacuts.aspects;

import android.app.Fragment;
import android.util.Log;

import com.tl.uic.Tealeaf;
import com.tl.uic.teacuts.util.Common;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class FragmentAspect extends BaseAspect {

	//keeps track of duplicates
	private Map<Integer, AbstractMap.SimpleEntry<String, Long>[]> lookup;
	
    /**
     * The map is created only when the flag is on at construction, and both advices hand it to the
     * duplicate check.
     */
    FragmentAspect() {
    	//only initialize if we have started down the path...
    	if(isFragmentLifecycleEnabled()) {
    		aspectjCounter.increment(this.toString () );
    		lookup = new HashMap<Integer, AbstractMap.SimpleEntry<String, Long>[]>();
    	}
    }

    
	/**
	 * The pointcut's if() takes the value that this method returns, the static ifFragmentLifeCycle
	 * test below, so matched calls are skipped while the feature is off.
	 */
	@Pointcut("(" +
    			"if() " +
    			"&& (" +
    			"(execution(* android.app.Fragment+.onResume(..)) || execution(* android.app.Fragment+.onPause(..))) && target(fragment)" +
    			")" +
    			")")
	public static boolean onFragmentLifeCycle( android.app.Fragment fragment) {
		return ifFragmentLifeCycle(fragment);
	}
	
	@Before("onFragmentLifeCycle(fragment)")
	public void onFragmentLifeCycleBefore( android.app.Fragment fragment, JoinPoint.StaticPart thisJoinPointStaticPart ) {
		// The signature name is the bare method name, such as "onResume". Because the pointcut
		// matches only onResume and onPause, one of the two branches below always applies.
		final String methodBeingInvoked = thisJoinPointStaticPart.getSignature().getName();

		if( methodBeingInvoked.equals("onResume") ) {
			// Slot 0 keeps resume history apart from pause history, so a resume never counts as a
			// duplicate of a pause.
			if(!Common.isDuplicateLifecycleEvent(fragment, lookup, 0)) {
				Tealeaf.onResumeFragment(fragment.getActivity(), "", fragment);
			}
		} else if( methodBeingInvoked.equals("onPause") ) {
			if(!Common.isDuplicateLifecycleEvent(fragment, lookup, 1)) {
				Tealeaf.onPauseFragment(fragment.getActivity(), "", fragment);
			}
		}
		// Logging and counting happen even when the event was judged a duplicate and not reported.
		Log.d("FragmentAspect", methodBeingInvoked + ": " + fragment.getClass().getSimpleName() );

		// The counter key is the fragment's toString followed by the method name, for example the
		// fragment string plus "onPause".
		aspectjCounter.increment(fragment.toString() + methodBeingInvoked);
    }

    /**
     * The AndroidX Fragment class is not a subclass of android.app.Fragment, so it needs this
     * separate pointcut and advice pair with identical logic.
     */
    @Pointcut("(" +
			"if() " +
			"&& (" +
			"(execution(* androidx.fragment.app.Fragment+.onResume(..)) || execution(* androidx.fragment.app.Fragment+.onPause(..))) && target(fragment)" +
			")" +
			")")
	public static boolean onFragmentXLifeCycle( androidx.fragment.app.Fragment fragment) {
		return ifFragmentXLifeCycle(fragment);
	}
	
	@Before("onFragmentXLifeCycle(fragment)")
	public void onFragmentXLifeCycleBefore( androidx.fragment.app.Fragment fragment, JoinPoint.StaticPart thisJoinPointStaticPart ) {
		final String methodBeingInvoked = thisJoinPointStaticPart.getSignature().getName();

		if( methodBeingInvoked.equals("onResume") ) {
			if(!Common.isDuplicateLifecycleEvent(fragment, lookup, 0)) {
				Tealeaf.onResumeFragment(fragment.getActivity(), "", fragment);
			}
		} else if( methodBeingInvoked.equals("onPause") ) {
			if(!Common.isDuplicateLifecycleEvent(fragment, lookup, 1)) {
				Tealeaf.onPauseFragment(fragment.getActivity(), "", fragment);
			}
		}
		Log.d("FragmentAspect", methodBeingInvoked + ": " + fragment.getClass().getSimpleName() );

		aspectjCounter.increment(fragment.toString() + methodBeingInvoked);
    }
	
	 /**
	  * The fragment argument is ignored. It is there so that the parameters match those of the
	  * pointcut.
	  */
	 public static final boolean ifFragmentLifeCycle( Fragment fragment ) {
         return isFragmentLifecycleEnabled();
     }

     public static final boolean ifFragmentXLifeCycle( androidx.fragment.app.Fragment fragment ) {
         return isFragmentLifecycleEnabled();
     }

}
