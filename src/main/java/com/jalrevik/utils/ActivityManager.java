/*
 * Keeps one shared stack of the activities that callers push; popping removes one activity and
 * finishes it, and popAll finishes them all, so only activities that were pushed are reached.
 */
package com.jalrevik.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The stack of open screens: popping one finishes it.
 */
public class ActivityManager {
	private static ActivityManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void popActivity(Activity activity) {
		// A null activity is ignored, and an activity that is not in the stack is still finished.
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * Finishes every screen, those of the given class last (the caller may still start the next
	 * screen from one of them).
	 */
	public void popAll(Class<?> cls) {
		List<Activity> last = new ArrayList<Activity>();
		// Loops over a copy because popActivity removes from the stack, and removing while
		// iterating the stack itself would throw ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				last.add(activity);
			} else {
				popActivity(activity);
			}
		}
		for (Activity activity : last) {
			popActivity(activity);
		}
	}

	public void popAllAndExitApp(Class<?> cls) {
		popAll(cls);
	}
}
