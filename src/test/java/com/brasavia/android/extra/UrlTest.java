/*
 * Opens links through the Url handler from a running launcher activity. It checks the intent
 * started and the analytics screen logged, first with the default outside viewer and then with the
 * in-app browser setting on.
 */
package com.brasavia.android.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brasavia.android.BrasaVia;
import com.brasavia.android.InAppBrowser;
import com.commons.PSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UrlTest {

	/**
	 * PSetup is a single shared object, so a setting changed by one test would carry into the next
	 * without this reset.
	 */
	@After
	public void defaultSettings() {
		PSetup.getInstance().setProperty("openLinksInAppBrowser", "0");
	}

	private Intent open(String link) {
		// The handler starts its intent from BrasaVia.getInstance(), which is set only in
		// onCreate, so the activity must exist first.
		BrasaVia page = Robolectric.buildActivity(BrasaVia.class).setup().get();
		new Url("23", "1", "20261216").handle(link);
		return shadowOf(page).getNextStartedActivity();
	}

	private static boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
	}

	@Test
	public void opensLinksInAViewerOrTheInAppBrowserAndRecordsTheHit() {
		Intent viewer = open("example.com/a%20b");
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("http://example.com/a b", viewer.getDataString());
		assertTrue(logged("/phone/clickThroughs/example.com|a%20b/20261216/1/23/fullpage/browse"));
		assertEquals("https://x.org/p", open("https://x.org/p").getDataString());
		assertTrue(logged("/phone/clickThroughs/https:||x.org|p/20261216/1/23/fullpage/browse"));

		PSetup.getInstance().setProperty("openLinksInAppBrowser", "1");
		Intent browser = open("example.com/a%20b");
		assertEquals(InAppBrowser.class.getName(), browser.getComponent().getClassName());
		// The in-app browser gets the link still encoded, with only the scheme added.
		assertEquals("http://example.com/a%20b", browser.getStringExtra("URLTOLOAD"));
		InAppBrowser shown = Robolectric.buildActivity(InAppBrowser.class, browser).setup().get();
		// The WebView is the only child of the content frame, since InAppBrowser sets it as its
		// whole content view.
		WebView webView = (WebView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://example.com/a%20b", shadowOf(webView).getLastLoadedUrl());
	}
}
