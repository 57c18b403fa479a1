/*
 * Caches activities by tab id: the first startActivity for an id builds and resumes one, and later
 * calls reuse it and ignore the new intent. getCurrentActivity returns whichever id was started
 * last, or null before any.
 */
package com.neusoft.HotAsiancarswallpapers.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of a tab: builds each tab's activity once per id through Robolectric, which
 * launches no activity for real, and hands its window to the tab host. visible() is left out so
 * that the decor view can go into the tab content.
 */
@Implements(LocalActivityManager.class)
public class HostedLocalActivityManagerShadow {

	private final Map<String, Activity> activities = new HashMap<String, Activity>();

	private Activity current;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		current = activities.get(id);
		if (current == null) {
			Class<? extends Activity> type = Class.forName(
					intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Stops after resume: skipping visible() leaves the window unattached, so the tab host
			// can take its decor view.
			current = Robolectric.buildActivity(type, intent).create().start()
					.postCreate(null).resume().get();
			activities.put(id, current);
		}
		// The tab host shows this window as the tab's content.
		return current.getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current;
	}
}
