/*
 * Checks WelcomeActivity's guide pager. Its pages show the three guide drawables, and only
 * reaching the last page starts a timer that opens PhoneActivity and finishes the guide. The waits
 * use real time because the timer runs on its own thread.
 */
package com.obmeren.shanxidianli.options.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.obmeren.shanxidianli.AppTestSupport;
import com.obmeren.shanxidianli.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guide pages. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends AppTestSupport {

	@Test
	public void lastGuidePageOpensPhoneSignIn() throws Exception {
		WelcomeActivity welcome = launch(WelcomeActivity.class, null);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_ViewPager);
		// A short settle lets the pager lay out its pages before they are read.
		settle(20);
		Set<Integer> pictures = new HashSet<Integer>();
		// Compared as a set, so the order of the pager's children does not matter.
		for (int i = 0; i < pager.getChildCount(); i++)
			pictures.add(shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId());
		assertEquals(new HashSet<Integer>(Arrays.asList(R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3)), pictures);
		pager.setCurrentItem(1);
		// 3.3 s on the middle page starts nothing, so the timer belongs to the last page only.
		settle(3300);
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		// the timer (a real thread) fires 3 s after the last page is reached
		pager.setCurrentItem(2);
		// 2.5 s after reaching the last page there is still no start; nextStarted then waits past
		// the 3 s mark.
		settle(2500);
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		assertEquals(PhoneActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}
}
