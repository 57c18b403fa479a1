/*
 * Checks the main screen: the three tabs' icons, heights and activities, the exit menu item
 * finishing every registered activity, and the More tab's page. The saved-albums tab is checked on
 * a prepared wallpaper folder: bundled mali files are copied in without overwriting, empty folders
 * are not listed, a tapped row opens the grid, and an unlistable folder gives an empty list.
 */
package com.neusoft.HotAsiancarswallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTestBase {

	@Test
	public void startShowsThreeTabsWithTheSavedAlbumsFirst() {
		WallPapersActivity main = Robolectric.buildActivity(WallPapersActivity.class).setup().get();
		TabHost host = main.getTabHost();
		TabWidget tabs = host.getTabWidget();

		assertEquals(3, tabs.getTabCount());
		assertEquals(0, host.getCurrentTab());
		// Icons and activities are in tab order, so index i checks both of the same tab.
		int[] icons = { R.drawable.mylibrary1, R.drawable.mywallpaper1, R.drawable.more1 };
		Class<?>[] activities = { ListImgActivity.class, WallPaperWebActivity.class,
				MoreWebActivity.class };
		for (int i = 0; i < 3; i++) {
			View indicator = tabs.getChildTabViewAt(i);
			// Each indicator is laid out 60 pixels high.
			assertEquals(60, indicator.getLayoutParams().height);
			ImageView icon = (ImageView) indicator.findViewById(android.R.id.icon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			// Switching tabs swaps the current activity reported by
			// HostedLocalActivityManagerShadow.
			host.setCurrentTab(i);
			assertEquals(activities[i], main.getLocalActivityManager().getCurrentActivity()
					.getClass());
		}
	}

	@Test
	public void exitFinishesEveryRegisteredActivity() {
		WallPapersActivity main = Robolectric.buildActivity(WallPapersActivity.class).setup().get();
		Activity list = main.getLocalActivityManager().getCurrentActivity();

		// Menu item 1 on the main screen is exit.
		shadowOf((Activity) main).clickMenuItem(1);

		assertTrue(main.isFinishing());
		assertTrue(list.isFinishing());
	}

	@Test
	public void savedAlbumsAreCopiedListedAndOpened() throws Exception {
		File mali = new File(WALLPAPER, "mali");
		mali.mkdirs();
		// A 1.jpg already present must survive the copy of the bundled album.
		Files.write(new File(mali, "1.jpg").toPath(), "kept".getBytes());
		// A folder with no files should not become a row.
		new File(WALLPAPER, "empty").mkdirs();

		ListImgActivity list = Robolectric.buildActivity(ListImgActivity.class).setup().get();

		for (String name : new String[] { "index.jpg", "2.jpg", "sm_1.jpg", "sm_2.jpg" }) {
			assertTrue(name, new File(mali, name).length() > 0);
		}
		assertEquals("kept", new String(Files.readAllBytes(new File(mali, "1.jpg").toPath())));
		assertEquals(View.VISIBLE, list.findViewById(R.id.adgoogle).getVisibility());
		ListView albums = (ListView) list.findViewById(R.id.listView1);
		// One row: mali is listed, the empty folder is not.
		assertEquals(1, albums.getAdapter().getCount());

		shadowOf(albums).performItemClick(0);
		Intent grid = shadowOf(list).getNextStartedActivity();
		assertEquals(GirdImageActivity.class.getName(), grid.getComponent().getClassName());
		// nextWebUrl is the folder path with no trailing slash.
		assertEquals("/sdcard/wallpaper/mali", grid.getStringExtra("nextWebUrl"));
		assertEquals("index.jpg", grid.getStringExtra("indexpic"));

		// A wallpaper folder that can't be listed leaves the list empty.
		deleteAll(WALLPAPER);
		// Making the wallpaper path a plain file gives a null listing, which must yield zero rows
		// and no crash.
		assertTrue(WALLPAPER.createNewFile());
		list = Robolectric.buildActivity(ListImgActivity.class).setup().get();
		assertEquals(0, ((ListView) list.findViewById(R.id.listView1)).getAdapter().getCount());
	}

	@Test
	public void moreShowsTheMorePage() {
		MoreWebActivity more = Robolectric.buildActivity(MoreWebActivity.class).setup().get();
		WebView web = (WebView) more.findViewById(R.id.webView1);
		assertNotNull(web);
		assertEquals(more.getString(R.string.more_www_name), shadowOf(web).getLastLoadedUrl());
	}
}
