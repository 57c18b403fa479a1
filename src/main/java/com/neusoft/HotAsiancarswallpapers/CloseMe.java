package com.neusoft.HotAsiancarswallpapers;

import android.app.Activity;

import java.util.LinkedList;

public class CloseMe {

	private static CloseMe instance = null;

	private static LinkedList<Activity> acys;

	private CloseMe() {
	}

	public static CloseMe getInstance() {
		if (instance == null) {
			instance = new CloseMe();
			acys = new LinkedList<Activity>();
		}
		return instance;
	}

	public void add(Activity acy) {
		acys.add(acy);
	}

	public void remove(Activity acy) {
		acys.remove(acy);
	}

	/**
	 * Drains the list with poll until it is empty; activities already finishing are not finished a
	 * second time.
	 */
	public void close() {
		while (acys.size() != 0) {
			Activity acy = acys.poll();
			if (!acy.isFinishing()) {
				acy.finish();
			}
		}
	}
}
