/*
 * Checks the site tab's WebView: the start page loads behind a progress dialog that a finished
 * load or an error dismisses, on-site links stay in the view, off-site links go out as
 * ACTION_VIEW, back walks the view's history, and the JavaScript bridge opens only well-formed
 * on-site albums.
 */
package com.neusoft.HotAsiancarswallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class SiteTest extends AppTestBase {

	private WallPaperWebActivity site;
	private WebView web;

	private void openSite() {
		site = Robolectric.buildActivity(WallPaperWebActivity.class).setup().get();
		web = (WebView) site.findViewById(R.id.webView1);
	}

	@Test
	public void siteLoadsBehindAProgressDialogAndKeepsItsOwnLinks() {
		openSite();
		ShadowWebView shadow = shadowOf(web);
		// The site's start page is index1.html under www_name.
		assertEquals(www + "index1.html", shadow.getLastLoadedUrl());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		WebViewClient client = shadow.getWebViewClient();
		client.onPageFinished(web, www + "index1.html");
		assertFalse(progress.isShowing());

		// An on-site link is handled by loading it in the same view, with no intent started.
		assertTrue(client.shouldOverrideUrlLoading(web, www + "more.html"));
		assertEquals(www + "more.html", shadow.getLastLoadedUrl());
		assertNull(shadowOf(site).getNextStartedActivity());

		// With history to go back to, the back key is consumed and calls goBack once.
		shadow.setCanGoBack(true);
		assertTrue(site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadow.getGoBackInvocations());
	}

	@Test
	public void aLoadErrorDismissesTheProgressDialog() {
		openSite();
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no host", www);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void linksOffTheSiteGoToAnOutsideApp() {
		openSite();
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://example.org/page"));
		Intent browse = shadowOf(site).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://example.org/page", browse.getDataString());
		// The off-site link leaves the WebView where it was.
		assertEquals(www + "index1.html", shadowOf(web).getLastLoadedUrl());

		// With activity checks on, starting an intent nothing can handle fails, yet the call must
		// still return true, so the client has to absorb that failure.
		shadowOf(site.getApplication()).checkActivities(true);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://example.org/other"));
	}

	@Test
	public void theBridgeOpensASiteAlbumAndIgnoresACallWithNoSeparatorOrAnOffSiteAlbum() throws Exception {
		openSite();
		// No ||| separator, so nothing opens.
		callBridge(site, www + "cars/set1/");
		assertNull(shadowOf(site).getNextStartedActivity());
		// An album URL outside www_name is ignored too.
		callBridge(site, "http://example.org/cars/set1/|||set1.jpg");
		assertNull(shadowOf(site).getNextStartedActivity());

		callBridge(site, www + "cars/set1/|||set1.jpg");
		Intent grid = shadowOf(site).getNextStartedActivity();
		assertEquals(GirdImageActivity.class.getName(), grid.getComponent().getClassName());
		// The bridge string splits into the album URL and the cover name.
		assertEquals(www + "cars/set1/", grid.getStringExtra("nextWebUrl"));
		assertEquals("set1.jpg", grid.getStringExtra("indexpic"));
	}
}
