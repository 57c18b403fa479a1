/*
 * Keeps one shared list of activities, created together with the singleton on the first
 * getInstance call, so that close can finish every registered activity at once.
 */
package com.neusoft.HotAsiancarswallpapers;

import android.app.Activity;

import java.util.LinkedList;

public class CloseMe {

	private static CloseMe instance = null;

	private static LinkedList<Activity> activities;

	private CloseMe() {
	}

	public static CloseMe getInstance() {
		if (instance == null) {
			instance = new CloseMe();
			activities = new LinkedList<Activity>();
		}
		return instance;
	}

	public void add(Activity activity) {
		activities.add(activity);
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	public void close() {
		// Polls from the front until the list is empty; activities already finishing are just
		// dropped.
		while (activities.size() != 0) {
			Activity activity = activities.poll();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
