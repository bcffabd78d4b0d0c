/*
 * Shares an article through Share against a local HTTP server, run from stubs/ShareServer.java as
 * a separate process. It checks the intent each kind of share starts, the analytics screen logged
 * and the error toasts. Each test points the serverName setting at that server and opens a new
 * launcher activity. The share helper then polls until the loading dialog closes.
 */
package com.brasavia.android.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.brasavia.android.BrasaVia;
import com.brasavia.android.InAppBrowser;
import com.brasavia.android.module.object.Editorial;
import com.commons.PSetup;
import com.library.utilities.StringUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/** Shares against the stand-in share server of stubs/, started on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Its issue, edition, page and xmlId (1895, 1, 23, 342542) appear in that order in the logged
	 * share screens.
	 */
	private static final Editorial ARTICLE = new Editorial(342542, "Rain floods the city", "1895", "1", "23");
	private static Process server;
	private static String serverName;
	private BrasaVia screen;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server take a free port, and its error output is passed through to the
		// test output.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ShareServer.java", "0")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// This waits for the server's first line, and the text after its last space is the port:
		// "… on port 40123" gives localhost:40123.
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		serverName = "localhost:" + line.substring(line.lastIndexOf(' ') + 1);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
		// PSetup outlives the test class, so the setting one test turns on is reset here.
		PSetup.getInstance().setProperty("openLinksInAppBrowser", "0");
	}

	@Before
	public void openScreen() {
		// This is set before each test because the error test points it at a closed port.
		PSetup.getInstance().setProperty("serverName", serverName);
		screen = Robolectric.buildActivity(BrasaVia.class).setup().get();
	}

	/** shares, waits for the server's answer and gives what the share started */
	private Intent share(Editorial editorial, int kind) throws InterruptedException {
		new Share(screen, editorial, "article").share(kind);
		// Polls every 50 ms, up to 200 times (about 10 s), and runs the main looper each time so
		// the server's answer arrives and the dialog can close.
		for (int i = 0; i < 200 && loading(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(loading());
		// This is null when the share started nothing, as in the error cases.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static boolean loading() {
		// Having no dialog at all counts as not loading, which is what happens when a share stops
		// before its request.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	private static boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
	}

	@Test
	public void sharesToAllApps() throws Exception {
		Intent sent = share(ARTICLE, Share.SHARE_ALL);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals("Rain floods the city | The Daily Example", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share id depends on the server's count, so only its digits are matched.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).matches("I want to share this article with you:\n"
				+ "Rain floods the city\nhttp://" + serverName + "/publink\\.php\\?shareid=\\d+"));
	}

	@Test
	public void sharesToANetworkThroughItsAppOrABrowser() throws Exception {
		Intent facebook = share(ARTICLE, Share.SHARE_FACEBOOK);
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		// The title is form-encoded, with spaces as + and the bar as %7C, and the public link is
		// encoded again inside u.
		assertTrue(facebook.getDataString().startsWith("http://www.facebook.com/sharer/sharer.php"
				+ "?t=Rain+floods+the+city+%7C+The+Daily+Example&u=http%3A%2F%2F" + StringUtils.encode(serverName)));
		assertTrue(logged("/pt/shares/facebook/1895/1/23/342542"));

		// This registers an app that accepts plain-text sends, so the share is addressed to that
		// package.
		ResolveInfo twitterApp = new ResolveInfo();
		twitterApp.activityInfo = new ActivityInfo();
		twitterApp.activityInfo.packageName = "com.twitter.android";
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), twitterApp);
		// A title with & shows the text is encoded so the ampersand doesn't split the query.
		Intent twitter = share(new Editorial(7, "Q&A: Election day", "1896", "2", "4"), Share.SHARE_TWITTER);
		assertEquals("com.twitter.android", twitter.getPackage());
		assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://twitter.com/intent/tweet?text=Q%26A"));
		Uri tweet = Uri.parse(twitter.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Q&A: Election day via The Daily Example", tweet.getQueryParameter("text"));
		assertTrue(tweet.getQueryParameter("url").startsWith("http://" + serverName + "/publink.php?shareid="));
		assertTrue(logged("/pt/shares/twitter/1896/2/4/7"));

		// With this setting the network's page opens in InAppBrowser, with its URL in the
		// URLTOLOAD extra.
		PSetup.getInstance().setProperty("openLinksInAppBrowser", "1");
		Intent reddit = share(ARTICLE, Share.SHARE_REDDIT);
		assertEquals(InAppBrowser.class.getName(), reddit.getComponent().getClassName());
		assertTrue(reddit.getStringExtra("URLTOLOAD").startsWith(
				"http://reddit.com/submit?title=Rain+floods+the+city+%7C+The+Daily+Example&text=I+want"));
		assertTrue(logged("/pt/shares/reddit/1895/1/23/342542"));
	}

	@Test
	public void sharesByEmail() throws Exception {
		Intent chooser = share(ARTICLE, Share.SHARE_EMAIL);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send email…", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The mail intent is wrapped in a chooser, so it is read from EXTRA_INTENT.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/html", email.getType());
		assertEquals("Rain floods the city | The Daily Example", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("\nRain floods the city\nhttp://" + serverName));
	}

	@Test
	public void showsErrorsWithoutNetworkArticleOrServer() throws Exception {
		ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// With no active network, a toast is shown and the loading dialog never opens.
		shadowOf(network).setActiveNetworkInfo(null);
		assertNull(share(ARTICLE, Share.SHARE_ALL));
		assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		shadowOf(network).setActiveNetworkInfo(connected);
		assertNull(share(null, Share.SHARE_ALL));
		assertEquals("The article could not be shared.", ShadowToast.getTextOfLatestToast());

		// Both error cases show the same text, so the old toast is cleared first.
		ShadowToast.reset();
		// Opening and then closing a socket leaves a port with nothing listening, so the request
		// fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			PSetup.getInstance().setProperty("serverName", "localhost:" + closed.getLocalPort());
		}
		assertNull(share(ARTICLE, Share.SHARE_ALL));
		assertEquals("The article could not be shared.", ShadowToast.getTextOfLatestToast());
	}
}
