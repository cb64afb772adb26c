/*
 * Keeps one shared list of activities: screens join with addActivity and leave with
 * removeActivity, and finishAllActivity closes whatever is still listed. getInstance creates the
 * single instance on its first call and returns that same instance afterwards.
 */
package com.jallario.guideon.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of the open activities that registered themselves with addActivity, so that
 * leaving the app can close all of them at once. Not to be confused with android.app.ActivityManager.
 */
public class ActivityManager
{
	private static ActivityManager activityManager = null;
	private List<Activity> activityList = null;

	private ActivityManager()
	{
		activityList = new ArrayList<Activity>();
	}

	/**
	 * Synchronized, so two threads making the first call at the same moment cannot each create an
	 * instance.
	 */
	public static synchronized ActivityManager getInstance()
	{
		if (activityManager == null)
		{
			activityManager = new ActivityManager();
		}
		return activityManager;
	}

	/**
	 * Registers an activity once; adding the same instance again keeps a single entry.
	 */
	public void addActivity(Activity activity)
	{
		if (!activityList.contains(activity))
		{
			activityList.add(activity);
		}
	}

	public void removeActivity(Activity activity)
	{
		// Removing an instance that was never added leaves the list as it was.
		activityList.remove(activity);
	}

	/**
	 * Finishes every registered activity and empties the list. An activity that already finished
	 * without removing itself (SLoginActivity never calls removeActivity) is only dropped. The loop
	 * runs over a copy, because an activity may remove itself while it finishes.
	 */
	public void finishAllActivity()
	{
		List<Activity> activities = new ArrayList<Activity>(activityList);
		// The list is cleared before any finish() runs, so a removeActivity call made from inside
		// finish() finds nothing to remove, and the list ends empty either way.
		activityList.clear();

		for (Activity activity : activities)
		{
			if (!activity.isFinishing())
			{
				activity.finish();
			}
		}
	}
}
