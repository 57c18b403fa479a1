/*
 * Top-level screen with three tabs, each running its own activity: the local album list, the
 * wallpaper site and a further web page. It registers itself with CloseMe, and its single menu
 * item calls CloseMe's close.
 */
package com.neusoft.HotAsiancarswallpapers;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;

public class WallPapersActivity extends TabActivity {
	TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// For a TabActivity, getTabHost sets the content view if needed, so the title feature must
		// be requested before it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		CloseMe.getInstance().add(this);
		tabHost = getTabHost();

		TabWidget tabWidget = tabHost.getTabWidget();
		tabHost.addTab(tabHost
				.newTabSpec("tab1")
				.setIndicator(
						this.getString(R.string.tab1),
						getResources().getDrawable(R.drawable.mylibrary1))
				.setContent(new Intent(this, ListImgActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("tab2")
				.setIndicator(
						this.getString(R.string.tab2),
						getResources().getDrawable(R.drawable.mywallpaper1))
				.setContent(new Intent(this, WallPaperWebActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("tab3")
				.setIndicator(this.getString(R.string.tab3),
						getResources().getDrawable(R.drawable.more1))
				.setContent(new Intent(this, MoreWebActivity.class)));
		// Tab 0, the album list, shows first.
		tabHost.setCurrentTab(0);
		// Runs after the tabs are added because addTab creates the indicator views; the height of
		// 60 is in pixels, as layout params use.
		for (int i = 0; i < tabWidget.getChildCount(); ++i) {
			View v = tabWidget.getChildAt(i);
			v.getLayoutParams().height = 60;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(Menu.NONE, 1, Menu.NONE, this.getString(R.string.exit_app));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Matches the item id 1 added in onCreateOptionsMenu.
		case 1:
			CloseMe.getInstance().close();

			break;

		}
		// Reports every item as handled, including unknown ids.
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
		} else {
		}
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

		} else {
		}
	}
}
