/*
 * Runs the splash ad screen under Robolectric with an encoded image and link and an optional
 * display time, and moves the main looper's clock forward to test timing. The tests expect a tap
 * on the image to open the decoded link and close the screen. Back is ignored while the close
 * button closes it, and the screen closes once its time runs out. Leaving early relaunches it with
 * the same extras and the time still left.
 */
package com.brasavia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.library.utilities.StringUtils;
import com.tecnaviaapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashAdvActivityTest {

	/**
	 * The link holds an escaped slash and a plus, so the tests show it comes through one round of
	 * encoding and decoding unchanged.
	 */
	private static final String LINK = "https://x.org/p?u=a%2Fb+c";

	private ActivityController<SplashAdvActivity> start(Integer duration) {
		Intent intent = new Intent(Intent.ACTION_MAIN)
				.putExtra("IMAGETOLOAD", StringUtils.encode("http://localhost:1/ad.png"))
				.putExtra("URLTOLOAD", StringUtils.encode(LINK));
		// A null duration sends no DURATION extra, which the tests treat as no time limit.
		if (duration != null) intent.putExtra("DURATION", duration);
		return Robolectric.buildActivity(SplashAdvActivity.class, intent).setup();
	}

	private static void waitFor(long millis) {
		// Moves the paused main looper's clock forward, so delayed tasks run as though that much
		// time had passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void showsTheAdOpensItsLinkClosesAndTimesOut() {
		SplashAdvActivity ad = start(3000).get();
		ad.findViewById(R.id.imgAdvSplash).performClick();
		Intent opened = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(LINK, opened.getDataString());
		assertTrue(ad.isFinishing());

		ad = start(3000).get();
		ad.onBackPressed();
		assertFalse(ad.isFinishing());
		ad.findViewById(R.id.btnClose).performClick();
		assertTrue(ad.isFinishing());

		ad = start(3000).get();
		// With 3000 ms the screen is still open at 2900 ms and has closed by 3100 ms.
		waitFor(2900);
		assertFalse(ad.isFinishing());
		waitFor(200);
		assertTrue(ad.isFinishing());

		// From here on, starting an intent that no activity handles throws, so a tap on an ad with
		// no extras must start nothing and still close the screen.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ad = Robolectric.buildActivity(SplashAdvActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		ad.findViewById(R.id.imgAdvSplash).performClick();
		assertNull(shadowOf(ad).getNextStartedActivity());
		assertTrue(ad.isFinishing());
	}

	@Test
	public void leavingRelaunchesWithTheSameLinksAndTheTimeLeft() {
		ActivityController<SplashAdvActivity> timed = start(3000);
		waitFor(1000);
		// Pausing after 1000 of 3000 ms should close this screen and relaunch it; the time left is
		// expected just under 2000 ms, allowing up to 200 ms for setup.
		timed.pause();
		Intent relaunch = shadowOf(timed.get()).getNextStartedActivity();
		assertTrue(timed.get().isFinishing());
		int left = relaunch.getIntExtra("DURATION", -1);
		assertTrue(left > 1800 && left <= 2000);
		// The relaunch carries the link and the image still encoded, as they were at the start.
		assertEquals(LINK, StringUtils.decode(relaunch.getStringExtra("URLTOLOAD")));
		assertEquals("http://localhost:1/ad.png", StringUtils.decode(relaunch.getStringExtra("IMAGETOLOAD")));

		ActivityController<SplashAdvActivity> unlimited = start(null);
		waitFor(10000);
		assertFalse(unlimited.get().isFinishing());
		unlimited.pause();
		// A screen with no time limit relaunches with DURATION 0.
		assertEquals(0, shadowOf(unlimited.get()).getNextStartedActivity().getIntExtra("DURATION", -1));

		ActivityController<SplashAdvActivity> finished = start(1000);
		waitFor(1100);
		finished.pause();
		// Once its time has run out, pausing starts nothing.
		assertNull(shadowOf(finished.get()).getNextStartedActivity());
	}

	@Test
	public void negativeDurationKeepsTheDefault() {
		// A negative value is ignored, and the screen closes between 4900 and 5100 ms as with the
		// default.
		SplashAdvActivity ad = start(-1).get();
		waitFor(4900);
		assertFalse(ad.isFinishing());
		waitFor(200);
		assertTrue(ad.isFinishing());
	}
}
