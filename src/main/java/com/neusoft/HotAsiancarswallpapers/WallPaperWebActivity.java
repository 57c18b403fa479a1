/*
 * Shows the site named by the www_name string in a WebView, with a progress dialog that closes
 * when a page finishes or fails. Links on the same host over http or https stay in the view and
 * update originUrl; any other link is handed to another app. Page script can call clickOnAndroid
 * to open an album in GirdImageActivity, but only while originUrl is on the site host.
 */
package com.neusoft.HotAsiancarswallpapers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WallPaperWebActivity extends Activity {
	private WebView wv;
	private String originUrl;
	private ProgressDialog dialog;

 

	protected void onCreate(Bundle savedInstanceState) {
		// showDialog(0) builds the dialog through onCreateDialog, which sets the dialog field that
		// the page callbacks later dismiss.
		showDialog(0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview1);
		CloseMe.getInstance().add(this);

		wv = (WebView) findViewById(R.id.webView1);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setAppCacheEnabled(false);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isSiteUrl(url)) {
					view.loadUrl(url);
					originUrl = url;
				} else {
					Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(browse);
					} catch (android.content.ActivityNotFoundException e) {
						Log.w("weburl", url);
					}
				}
				// Returning true in both branches keeps the WebView from loading the URL itself.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				dialog.dismiss();
			}

		});
		// Visible to page script as "zhuazhua"; acts only while originUrl is on the site host, and
		// opens only album URLs on that host, whichever frame calls it.
		wv.addJavascriptInterface(new Object() {
			public void clickOnAndroid(String url) {
				if (url != null && isSiteUrl(originUrl)) {
					// the page passes "nextWebUrl|||indexpic"
					String[] urls = url.split("\\|\\|\\|");
					// With no separator, or an album off the site, the call is ignored; parts past
					// the second are ignored.
					if (urls.length < 2 || !isSiteUrl(urls[0])) {
						return;
					}
					String nextWebUrl = urls[0];
					String indexpic = urls[1];
					Intent it = new Intent();
					it.setClass(WallPaperWebActivity.this, GirdImageActivity.class);
					it.putExtra("nextWebUrl", nextWebUrl);
					it.putExtra("indexpic", indexpic);
					startActivity(it);
				}
			}
		}, "zhuazhua");

		// Start page; setting originUrl here lets clickOnAndroid act on the first page before any
		// link is followed.
		originUrl = this.getString(R.string.www_name) + "index1.html";
		Log.i("weburl", originUrl);
		wv.loadUrl(originUrl);

	}

	/**
	 * Matches by host only, ignoring case, path and port: a mailto: link or a relative URL with no
	 * scheme gives false.
	 */
	private boolean isSiteUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri site = Uri.parse(this.getString(R.string.www_name));
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		if (scheme == null
				|| !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
			return false;
		}
		return site.getHost() != null
				&& site.getHost().equalsIgnoreCase(target.getHost());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history; only when none remains does the default
		// handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) { // 表示按返回键
			wv.goBack(); // 后退

			return true; // 已处理

		}
		return super.onKeyDown(keyCode, event);
	}

	protected Dialog onCreateDialog(int id) {
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		dialog.setMessage(this.getString(R.string.progress_dialog_message));
		// Cancelable, so the user can close it with back if a page never finishes.
		dialog.setCancelable(true);
		return dialog;
	}
}
