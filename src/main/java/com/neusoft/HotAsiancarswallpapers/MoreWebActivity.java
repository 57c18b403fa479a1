/*
 * Sets the webview1 layout, joins CloseMe's registry, then loads the resource URL into webView1.
 */
package com.neusoft.HotAsiancarswallpapers;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The third tab: shows the page at more_www_name.
 */
public class MoreWebActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview1);
		// Registering here lets the main screen's exit item finish this activity too, as
		// MainScreenTest checks for the list tab.
		CloseMe.getInstance().add(this);

		WebView wv = (WebView) findViewById(R.id.webView1);
		wv.loadUrl(this.getString(R.string.more_www_name));
	}
}
