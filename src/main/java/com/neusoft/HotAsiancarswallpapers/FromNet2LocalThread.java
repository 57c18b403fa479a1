/*
 * Adds only a constructor that supplies a main-looper Handler, so callers get the parent's
 * download without building a Handler themselves.
 */
package com.neusoft.HotAsiancarswallpapers;

import android.os.Handler;
import android.os.Looper;

/**
 * FromNet2LocalHandler's download for callers that wait for no message: start() copies netUrl
 * into localPath on its own thread.
 */
public class FromNet2LocalThread extends FromNet2LocalHandler {

	public FromNet2LocalThread(String netUrl, String localPath) {
		super(netUrl, localPath, new Handler(Looper.getMainLooper()));
	}
}
