/*
 * Shared base for the Robolectric tests: before each test it wipes the wallpaper folder and starts
 * SiteServer on the port taken from www_name, and after each it stops the server and wipes again.
 * Helpers follow started intents into built activities, call the page's JavaScript bridge by
 * reflection, read expected bytes from stubs/site and wait for background downloads.
 */
package com.neusoft.HotAsiancarswallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		// The port comes from the app's own www_name, so the URLs the app builds reach this
		// server.
		site = SiteServer.start(new File("stubs/site"), Uri.parse(www).getPort());
	}

	@After
	public void stopSite() {
		site.stop(0);
		// Wiping again keeps one test's files out of the next.
		deleteAll(WALLPAPER);
	}

	/**
	 * Depth-first: children go before their folder, since File.delete fails on a non-empty
	 * directory; for a plain file or a missing path listFiles gives null and only the last delete
	 * runs.
	 */
	static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	/** Builds the activity that from started last, from the intent that it started. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// setup() runs the whole start-up sequence, so the returned activity is already resumed.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Calls the bridge's clickOnAndroid, as the site's page script does. */
	static void callBridge(WallPaperWebActivity site, String url) throws Exception {
		WebView web = (WebView) site.findViewById(R.id.webView1);
		Object bridge = shadowOf(web).getJavascriptInterface("zhuazhua");
		Method click = bridge.getClass().getMethod("clickOnAndroid", String.class);
		// Lets invoke reach the method even when the bridge's own class is not public.
		click.setAccessible(true);
		click.invoke(bridge, url);
	}

	static byte[] siteFile(String path) throws IOException {
		return Files.readAllBytes(new File("stubs/site", path).toPath());
	}

	/** Waits up to ten seconds for a background download to write the site's file into file. */
	static void assertDownloaded(String sitePath, File file) throws Exception {
		byte[] expected = siteFile(sitePath);
		long end = System.currentTimeMillis() + 10000;
		// A missing file has length 0, so the loop waits for it too; after ten seconds the byte
		// comparison fails with the file's path as its message.
		while (file.length() < expected.length && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertArrayEquals(file.getPath(), expected, Files.readAllBytes(file.toPath()));
	}
}
