/*
 * Robolectric tests of the launch flow, with no server. StartPageActivity waits for the set_Time
 * extra, or DEFAULT_TIME without it, then finishes and opens GuideActivity on the first run and
 * LoginActivity afterwards. GuideActivity has three pages and a single button: next on the first
 * two, then a last label that depends on the showDiffer extra. Time is advanced by idling the main
 * looper, and the first launch's effect carries over to the second launch within the same test.
 */
package com.evreno.wulian.baidu.view.welcome;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.view.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start page, first-run guide, then login; the guide as the help tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

	/** Waits out the start page and returns the screen it opened. */
	private static Intent waitStartPage(StartPageActivity start, long ms) {
		// Nothing may start until 100 ms before the delay and the page must finish at the delay
		// itself, so the delay must fall within (ms - 100, ms]; for 500 that is after 400 ms and
		// by 500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms - 100));
		assertNull("left the start page too early", shadowOf(start).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	/** Taps "next" through the help images, then the last page's button; returns the guide. */
	private static GuideActivity pageThrough(Intent intent, int lastText) {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		ViewPager pager = guide.findViewById(R.id.vp_guide);
		Button button = guide.findViewById(R.id.btn_guide_enter);
		// Two next clicks move the pager from page 0 to 1 and then to 2, without closing the
		// guide.
		for (int i = 0; i < 2; i++) {
			assertEquals(i, pager.getCurrentItem());
			assertEquals(guide.getString(R.string.guide_next), button.getText().toString());
			button.performClick();
			assertFalse(guide.isFinishing());
		}
		assertEquals(2, pager.getCurrentItem());
		// On the last page the button's label changes to the one the caller expects.
		assertEquals(guide.getString(lastText), button.getText().toString());
		button.performClick();
		// The last click always closes the guide; what it opens is left to the caller to check.
		assertTrue(guide.isFinishing());
		return guide;
	}

	@Test
	public void firstRunGoesThroughGuideToLogin_laterStartsGoStraightToLogin() {
		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class,
				new Intent().putExtra("set_Time", 500)).setup().get();
		// A set_Time of 500 shortens the wait for this test.
		Intent next = waitStartPage(start, 500);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = pageThrough(next, R.string.guide_enter);
		// After the first-run guide, the enter button opens login.
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		StartPageActivity again = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		// With no extra, the page waits DEFAULT_TIME and skips the guide, because the guide was
		// already seen in this test.
		next = waitStartPage(again, StartPageActivity.DEFAULT_TIME);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void helpTileGuideGoesBack() {
		GuideActivity guide = pageThrough(new Intent().putExtra("showDiffer", true), R.string.guide_back);
		// Opened from the help tile, the guide's last button reads back and closes without opening
		// anything.
		assertNull(shadowOf(guide).getNextStartedActivity());
	}
}
