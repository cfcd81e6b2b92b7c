/*
 * Builds MainActivity under different saved preferences and checks four things. It checks the user
 * loaded into UserInfo and the fragment that each bottom tab puts in content_FrameLayout. It
 * checks the night overlay view held by MobileApplication and the alias and tags registered
 * through JPushInterface. Those JPushInterface statics are read and written directly, so the tests
 * reset them, and the last test restores resultCode in finally so that later tests don't inherit
 * it.
 */
package com.obmeren.shanxidianli.options;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.obmeren.shanxidianli.AppTestSupport;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.life.LifeFragment;
import com.obmeren.shanxidianli.options.news.NewsFragment;
import com.obmeren.shanxidianli.options.news.SearchFragment;
import com.obmeren.shanxidianli.options.personal.PersonalFragment;
import com.obmeren.shanxidianli.pojo.login.UserInfo;
import com.obmeren.shanxidianli.service.MobileApplication;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen's user, tabs, night overlay and push registration. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

	/**
	 * Tabs swap fragments into content_FrameLayout, so the fragment there is the screen being
	 * shown.
	 */
	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_FrameLayout);
	}

	@Test
	public void signedOutOpensOnNewsAndTabsSwitch() throws Exception {
		// A leftover userId and alias let the test show that, with no saved UserInfo, the screen
		// resets userId to -1 and registers no alias.
		UserInfo.userId = 5;
		JPushInterface.alias = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> shown(main) instanceof NewsFragment);
		assertEquals(-1, UserInfo.userId);
		// Without IsNight the overlay view is never attached to a window.
		assertNull(MobileApplication.getInstance().view.getParent());
		int[] tabs = { R.id.main_tab_search_RadioButton, R.id.main_tab_life_RadioButton,
				R.id.main_tab_personal_RadioButton, R.id.main_tab_news_RadioButton };
		Class<?>[] screens = { SearchFragment.class, LifeFragment.class, PersonalFragment.class, NewsFragment.class };
		// Tabs go search, life, personal, news, so the last step also checks coming back to news;
		// the news tab has index 3 in the check below.
		for (int i = 0; i < tabs.length; i++) {
			final Class<?> screen = screens[i];
			main.findViewById(tabs[i]).performClick();
			waitFor(() -> screen.isInstance(shown(main)));
			// Only the news tab shows the right action-bar area.
			assertEquals(i == 3 ? View.VISIBLE : View.INVISIBLE, main.getActionBarRightRelativeLayout().getVisibility());
		}
		assertNull(JPushInterface.alias);
	}

	@Test
	public void rebuiltScreenHasTitleBarNightAndTabs() throws Exception {
		// IsNight is stored before the activity is built, so the overlay is added during setup.
		MobileApplication.preferences.edit().putBoolean("IsNight", true).commit();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// recreate runs a destroy and create cycle; the checks below are on the new instance
		// returned by c.get().
		c.recreate();
		MainActivity main = c.get();
		assertEquals(main.getString(R.string.app_name), main.getActionBarTitle().getText().toString());
		View night = MobileApplication.getInstance().view;
		assertNotNull(night.getParent());
		// The overlay's layout params must carry the rebuilt window's token, not the token of the
		// destroyed one.
		assertSame(main.getWindow().getAttributes().token, ((WindowManager.LayoutParams) night.getLayoutParams()).token);
		main.findViewById(R.id.main_tab_life_RadioButton).performClick();
		waitFor(() -> shown(main) instanceof LifeFragment);
		assertEquals(View.INVISIBLE, main.getActionBarRightRelativeLayout().getVisibility());
	}

	@Test
	public void savedUserNightAndPushRetriedOnTimeout() throws Exception {
		// The saved UserInfo JSON fills UserInfo's static fields; its groupIdss "1,2" must come
		// back as the tag set {1, 2}.
		MobileApplication.preferences.edit().putBoolean("IsNight", true)
				.putString("UserInfo", "{\"id\":1,\"name\":\"zhangsan\",\"groupIdss\":\"1,2\"}").commit();
		// With this result code the push registration is repeated later; 0 is restored in finally.
		JPushInterface.resultCode = 6002;
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			assertEquals(1, UserInfo.userId);
			assertEquals("zhangsan", UserInfo.userName);
			assertNotNull(MobileApplication.getInstance().view.getParent());
			HashSet<String> groups = new HashSet<String>(Arrays.asList("1", "2"));
			waitFor(() -> "1".equals(JPushInterface.alias) && groups.equals(JPushInterface.tags));
			// Clearing both makes the next assertions show that a second registration took place.
			JPushInterface.alias = null;
			JPushInterface.tags = null;
			// idleFor moves the looper clock on by 61 s, so the delayed repeat runs with no real
			// wait.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			assertEquals("1", JPushInterface.alias);
			assertEquals(groups, JPushInterface.tags);
		} finally {
			JPushInterface.resultCode = 0;
		}
	}
}
