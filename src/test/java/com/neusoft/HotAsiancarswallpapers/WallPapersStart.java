/*
 * Renders the launcher to a PNG instead of asserting anything: it starts the site server itself,
 * builds WallPapersActivity, lays out the decor view at the display size and draws it into a
 * bitmap written under target. It does not extend AppTestBase, so the wallpaper folder is neither
 * wiped before nor after the run.
 */
package com.neusoft.HotAsiancarswallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.SiteServer;

/**
 * The start: runs WallPapersActivity, the launcher, in Robolectric with the site's stand-in
 * serving, and saves a PNG of its screen. Run it with `mvn -q test -Dtest=WallPapersStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class WallPapersStart {

	@Test
	public void start() throws Exception {
		String www = RuntimeEnvironment.getApplication().getString(R.string.www_name);
		HttpServer site = SiteServer.start(new File("stubs/site"), Uri.parse(www).getPort());
		try {
			WallPapersActivity main = Robolectric.buildActivity(WallPapersActivity.class)
					.setup().get();
			View screen = main.getWindow().getDecorView();
			DisplayMetrics size = main.getResources().getDisplayMetrics();
			// With no real window to lay it out, the decor view is measured EXACTLY at the display
			// size, and drawing would be empty without this step.
			screen.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels,
					View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
					size.heightPixels, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, size.widthPixels, size.heightPixels);
			Bitmap shot = Bitmap.createBitmap(size.widthPixels, size.heightPixels,
					Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shot));
			File png = new File("target/wallpapers-start.png");
			// try-with-resources closes the PNG stream even if compress throws.
			try (OutputStream out = new FileOutputStream(png)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen saved to " + png.getAbsolutePath());
		} finally {
			// The finally block frees the port even when rendering fails.
			site.stop(0);
		}
	}
}
