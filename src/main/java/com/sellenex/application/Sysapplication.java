/*
 * Holds one shared list of activities. Screens add themselves in onCreate, and exit finishes each
 * listed one and then empties the list.
 */
package com.sellenex.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Sysapplication {
	private static Sysapplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Synchronized so that two first callers cannot each create an instance.
	 */
	public static synchronized Sysapplication getInstance() {
		if (instance == null) {
			instance = new Sysapplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
