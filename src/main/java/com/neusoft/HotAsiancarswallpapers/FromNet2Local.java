/*
 * Wraps one download built at construction; each getData call reruns it on the caller's thread.
 */
package com.neusoft.HotAsiancarswallpapers;

import android.os.Handler;
import android.os.Looper;

/**
 * FromNet2LocalHandler's download run on the calling thread: getData returns once netUrl is
 * copied into localPath.
 */
public class FromNet2Local {

	private FromNet2LocalHandler download;

	public FromNet2Local(String netUrl, String localPath) {
		download = new FromNet2LocalHandler(netUrl, localPath, new Handler(
				Looper.getMainLooper()));
	}

	public void getData() {
		// Calling run() directly instead of start() keeps the copy on this thread, so the call
		// blocks until it ends.
		download.run();
	}
}
