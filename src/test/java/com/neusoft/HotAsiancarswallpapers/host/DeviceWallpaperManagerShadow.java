/*
 * Robolectric routes WallpaperManager's static getInstance and these instance methods here, so the
 * app and the tests reach the same shadow. getInstance hands out one shared instance per test, and
 * the resetter clears it between tests.
 */
package com.neusoft.HotAsiancarswallpapers.host;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the device's wallpaper service (Robolectric's own shadow needs a class that SDK 35
 * lacks). It wants a wallpaper of the screen's size and keeps a copy of the bitmap it is given.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaperManagerShadow {

	/**
	 * Static so every context gets the same manager, and so the wallpaper the app sets is the one
	 * the tests read.
	 */
	private static WallpaperManager instance;

	private Bitmap wallpaper;

	@Implementation
	protected static WallpaperManager getInstance(Context context) {
		if (instance == null) {
			instance = Shadow.newInstanceOf(WallpaperManager.class);
		}
		return instance;
	}

	@Resetter
	public static void reset() {
		// Cleared between tests so no wallpaper carries over.
		instance = null;
	}

	@Implementation
	protected int getDesiredMinimumWidth() {
		// The desired size is the system display size, which AlbumTest expects the set wallpaper
		// to match.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	@Implementation
	protected int getDesiredMinimumHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	@Implementation
	protected void clear() {
		wallpaper = null;
	}

	@Implementation
	protected void setBitmap(Bitmap bitmap) {
		// Keeps a private immutable copy, so later changes to the caller's bitmap don't reach it
		// and each call stores a new object; a null bitmap throws here.
		wallpaper = bitmap.copy(bitmap.getConfig(), false);
	}

	/** The wallpaper now set, or null. */
	public Bitmap getWallpaper() {
		return wallpaper;
	}
}
