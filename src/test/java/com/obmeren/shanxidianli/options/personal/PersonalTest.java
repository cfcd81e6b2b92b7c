/*
 * Checks MainActivity's personal tab signed out and signed in, logging in from the tab, the
 * version screen's download, install and exit, and the feedback form, all against the stub server.
 * personalTab builds MainActivity and stores it in controller and main, which row then reads, so
 * every tab test must call it first. open launches NextActivity for a Position and idles the main
 * looper, so the fragment is in place before content reads its view. The tests sign in by writing
 * directly to static state: UserInfo.userId and MobileApplication.preferences.
 */
package com.obmeren.shanxidianli.options.personal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obmeren.shanxidianli.AppTestSupport;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.MainActivity;
import com.obmeren.shanxidianli.options.NextActivity;
import com.obmeren.shanxidianli.pojo.login.UserInfo;
import com.obmeren.shanxidianli.service.MobileApplication;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/** The personal tab, the version screen and feedback. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest extends AppTestSupport {
	/**
	 * Kept so that a test can stop and restart the same MainActivity after personalTab.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/** MainActivity on its personal tab; returns the tab's view. */
	private View personalTab() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.main_tab_personal_RadioButton).performClick();
		// Idling runs the fragment transaction queued by the tab click, so the content frame holds
		// the personal fragment before its view is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_FrameLayout).getView();
	}

	/** Taps a menu row; returns the screen it started, or null. */
	private Intent row(View tab, int i) {
		ListView list = (ListView) tab.findViewById(R.id.general_ListView);
		// A fresh row view built by the adapter stands in for the clicked view.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		// getNextStartedActivity removes the intent it returns. Each call therefore sees only what
		// this tap started, or null when the tap only showed a toast.
		return shadowOf(main).getNextStartedActivity();
	}

	private static NextActivity open(int position, String title) {
		NextActivity next = launch(NextActivity.class, new Intent(RuntimeEnvironment.getApplication(), NextActivity.class)
				.putExtra("Position", position).putExtra("Title", title));
		shadowOf(Looper.getMainLooper()).idle();
		return next;
	}

	private static View content(NextActivity next) {
		// Read anew on every call because the fragment in the frame can change.
		return next.getSupportFragmentManager().findFragmentById(R.id.content_FrameLayout).getView();
	}

	@Test
	public void signedOutMenuAndUserLine() throws Exception {
		View tab = personalTab();
		assertEquals("登录", ((TextView) tab.findViewById(R.id.personal_username_TextView)).getText().toString());
		assertEquals(View.GONE, tab.findViewById(R.id.loginout_Button).getVisibility());
		// Row 0 opens the favourites list even when signed out: Position 4097 with TYPE 2.
		Intent favourites = row(tab, 0);
		assertEquals(NextActivity.class.getName(), favourites.getComponent().getClassName());
		assertEquals(4097, favourites.getIntExtra("Position", 0));
		assertEquals(2, favourites.getIntExtra("TYPE", 0));
		// Row 1 starts nothing and shows a toast instead.
		assertNull(row(tab, 1));
		assertEquals("即将推出，敬请期待", latestToast());
		assertEquals(16388, row(tab, 2).getIntExtra("Position", 0));
		// Row 3 needs a signed-in user; when signed out it starts nothing and asks the user to log
		// in.
		assertNull(row(tab, 3));
		assertEquals("请登录！", latestToast());
		// When signed out, the user icon opens the Position 8193 screen.
		tab.findViewById(R.id.personal_usericon_ImageView).performClick();
		assertEquals(8193, shadowOf(main).getNextStartedActivity().getIntExtra("Position", 0));
	}

	@Test
	public void signedInFeedbackAndLogout() throws Exception {
		// The stored UserInfo JSON is written before the tab is built, so the tab reads the user's
		// name from it.
		MobileApplication.preferences.edit()
				.putString("UserInfo", "{\"id\":1,\"name\":\"zhangsan\",\"groupIdss\":\"1,2\"}").commit();
		View tab = personalTab();
		TextView name = (TextView) tab.findViewById(R.id.personal_username_TextView);
		assertEquals("zhangsan", name.getText().toString());
		// When signed in, row 3 opens Position 16391, the feedback screen tested below.
		assertEquals(16391, row(tab, 3).getIntExtra("Position", 0));
		tab.findViewById(R.id.personal_usericon_ImageView).performClick();
		// When signed in, the user icon starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		Button logout = (Button) tab.findViewById(R.id.loginout_Button);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		waitFor(() -> "注销成功".equals(latestToast()));
		// Logout leaves UserInfo as an empty string rather than removing it, resets userId to -1,
		// and updates the name line and button in the same views.
		assertEquals("", MobileApplication.preferences.getString("UserInfo", null));
		assertEquals(-1, UserInfo.userId);
		assertEquals("登录", name.getText().toString());
		assertEquals(View.GONE, logout.getVisibility());
	}

	@Test
	public void loginFromTabShowsLogoutOnReturn() throws Exception {
		View tab = personalTab();
		tab.findViewById(R.id.personal_usericon_ImageView).performClick();
		// Stopping main mirrors it going behind the login screen, so the later restart and resume
		// are what must refresh the tab.
		controller.pause().stop();
		NextActivity login = launch(NextActivity.class, shadowOf(main).getNextStartedActivity());
		((EditText) content(login).findViewById(R.id.login_username)).setText("zhangsan");
		((EditText) content(login).findViewById(R.id.login_password)).setText("123456");
		content(login).findViewById(R.id.login_logining_Button).performClick();
		// A successful login finishes the login screen.
		waitFor(() -> login.isFinishing());
		controller.restart().resume();
		// The same tab view is read again, so its text must have been updated in place.
		assertEquals("zhangsan", ((TextView) tab.findViewById(R.id.personal_username_TextView)).getText().toString());
		Button logout = (Button) tab.findViewById(R.id.loginout_Button);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		waitFor(() -> "注销成功".equals(latestToast()));
		assertEquals(-1, UserInfo.userId);
	}

	@Test
	public void newerVersionDownloadsInstallsAndExits() throws Exception {
		// Position 16388 is the version screen. With no release set, the server is expected to
		// offer 2.0.
		NextActivity next = open(16388, "版本更新");
		View v = content(next);
		TextView version = (TextView) v.findViewById(R.id.update_verdson);
		waitFor(() -> "发现新版本：2.0".equals(version.getText().toString()));
		assertTrue(((TextView) v.findViewById(R.id.update_content)).getText().toString().contains("优化新闻浏览"));
		Button update = (Button) v.findViewById(R.id.update_button);
		assertEquals("立即更新", update.getText().toString());
		update.performClick();
		// Clicking update must download the package and then start a VIEW intent for the saved
		// file, with the APK MIME type.
		Intent install = nextStarted(next);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("app-2.apk", apk.getName());
		// The file is named after the release and must be 8192 bytes long, showing that the
		// download completed.
		assertEquals(8192, apk.length());
		assertEquals("已下载100%", update.getText().toString());
		assertTrue(next.isFinishing());
		// After the install starts, the app exits: the screen finishes, all task callbacks are
		// dropped and the process is killed, which ShadowProcess records instead of doing.
		assertTrue(MobileApplication.taskCallBacks.isEmpty());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void failedDownloadOpensNoInstaller() throws Exception {
		NextActivity next = open(16388, "版本更新");
		View v = content(next);
		waitFor(() -> "发现新版本：2.0".equals(((TextView) v.findViewById(R.id.update_verdson)).getText().toString()));
		server.setRelease("3", "3.0", ""); // the offered package is gone from the server
		// Counting requests before the click lets the wait confirm that the download request was
		// sent before its outcome is checked.
		int sent = server.requests.size();
		v.findViewById(R.id.update_button).performClick();
		waitFor(() -> server.requests.size() > sent);
		// settle leaves time for an installer intent that must not arrive. peekNextStartedActivity
		// checks for it without removing it.
		settle(300);
		assertNull(shadowOf(next).peekNextStartedActivity());
		assertFalse(next.isFinishing());
	}

	@Test
	public void latestVersionSaysSoAndAsksAgain() throws Exception {
		// Release 1.0 matches the running version, so the screen must say it is already current.
		server.setRelease("1", "1.0", "");
		View v = content(open(16388, "版本更新"));
		TextView version = (TextView) v.findViewById(R.id.update_verdson);
		waitFor(() -> "当前已是最高版本".equals(version.getText().toString()));
		int sent = server.requests.size();
		v.findViewById(R.id.update_button).performClick();
		waitFor(() -> server.requests.size() > sent);
		// After the click the button asks the server again, and the first request sent must go to
		// version-1001.html.
		assertEquals("/dianli/m/version-1001.html", server.requests.get(sent).path);
	}

	@Test
	public void feedbackNeedsTextAndReachesServer() throws Exception {
		UserInfo.userId = 1;
		View v = content(open(16391, "意见反馈"));
		// An empty opinion is refused with a toast and sends nothing, which the single request
		// counted below confirms.
		v.findViewById(R.id.about_feedback_button).performClick();
		assertEquals("请输入意见！", latestToast());
		((EditText) v.findViewById(R.id.about_feedback_EditText)).setText(" 页面清楚 ");
		v.findViewById(R.id.about_feedback_button).performClick();
		waitFor(() -> "感谢您的反馈".equals(latestToast()));
		assertEquals(1, server.requests.size());
		Map<String, String> sent = server.feedback.get(0);
		// The opinion is sent trimmed, and frontUserId comes from the UserInfo.userId set above.
		assertEquals("页面清楚", sent.get("opinion"));
		assertEquals("1", sent.get("frontUserId"));
	}
}
