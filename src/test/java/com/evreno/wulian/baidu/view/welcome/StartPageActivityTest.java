package com.evreno.wulian.baidu.view.welcome;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.view.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: start page, first-run guide, then login; J18: the guide as the help tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

	/** Waits out the start page and returns the screen it opened. */
	private static Intent waitStartPage(StartPageActivity start, long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms - 100));
		assertNull("left the start page too early", shadowOf(start).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	/** Pages to the last help image and taps its button; returns the guide. */
	private static GuideActivity pageThrough(Intent intent) {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		ViewPager pager = guide.findViewById(R.id.vp_guide);
		View button = guide.findViewById(R.id.btn_guide_enter);
		assertEquals(3, pager.getAdapter().getCount());
		for (int i = 1; i < 3; i++) {
			assertEquals(View.GONE, button.getVisibility());
			pager.setCurrentItem(i);
		}
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertTrue(guide.isFinishing());
		return guide;
	}

	@Test
	public void firstRunGoesThroughGuideToLogin_laterStartsGoStraightToLogin() {
		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class,
				new Intent().putExtra("set_Time", 500)).setup().get();
		Intent next = waitStartPage(start, 500);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = pageThrough(next);
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		StartPageActivity again = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		next = waitStartPage(again, StartPageActivity.DEFAULT_TIME);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void helpTileGuideGoesBack() {
		GuideActivity guide = pageThrough(new Intent().putExtra("showDiffer", true));
		assertNull(shadowOf(guide).getNextStartedActivity());
	}
}
