package com.neusoft.HotAsiancarswallpapers;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.SiteServer;

/**
 * Runs each test with the site's stand-in serving at www_name and an empty /sdcard/wallpaper/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final File WALLPAPER = new File("/sdcard/wallpaper");

	String www;

	private HttpServer site;

	@Before
	public void startSite() throws IOException {
		deleteAll(WALLPAPER);
		www = RuntimeEnvironment.getApplication().getString(R.string.www_name);
		site = SiteServer.start(new File("stubs/site"), Uri.parse(www).getPort());
	}

	@After
	public void stopSite() {
		site.stop(0);
		deleteAll(WALLPAPER);
	}

	static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	/** Waits up to ten seconds for a background download to write the file. */
	static void awaitFile(File file) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (file.length() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(file + " is downloaded", file.length() > 0);
	}
}
