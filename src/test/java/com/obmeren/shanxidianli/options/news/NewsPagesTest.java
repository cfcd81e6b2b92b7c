/*
 * Drives NextActivity and MainActivity under Robolectric against the stub news server. It checks
 * the column list with its paging, the search tab and its results, the article page's follow,
 * praise and share actions, a rebuilt article screen, and the video page's full-screen swap. next
 * and article build the screen intents: each carries a Position and a Title, and article adds an
 * Article under ARTICLE. shown waits until the fragment in content_FrameLayout has a view, and
 * list and title read the list and its rows from it. Each test waits on list counts or toasts, so
 * the server replies have arrived before it asserts.
 */
package com.obmeren.shanxidianli.options.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obmeren.shanxidianli.AppTestSupport;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.MainActivity;
import com.obmeren.shanxidianli.options.NextActivity;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.login.UserInfo;
import com.obmeren.shanxidianli.pojo.news.Article;
import com.obmeren.shanxidianli.stubserver.NewsServer;

import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The column, search and favourites list, the article and video pages, the search tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsPagesTest extends AppTestSupport {

	/**
	 * Every screen intent carries a Position and a default Title. A caller overrides Title with a
	 * second putExtra, because the later value replaces the earlier one.
	 */
	private static Intent next(int position) {
		return new Intent(RuntimeEnvironment.getApplication(), NextActivity.class).putExtra("Position", position)
				.putExtra("Title", "晋电在线");
	}

	/**
	 * Builds a bare Article with only id, title and image set. The detail tests expect the page
	 * URL to come from the id (id 5 gives RequestURL.getNewsDetail("5")) and the shared image URL
	 * to come from the image path.
	 */
	private static Intent article(int position, int id, String title, String image) {
		Article a = new Article();
		a.setId(id);
		a.setTitle(title);
		a.setImage(image);
		return next(position).putExtra("ARTICLE", a);
	}

	/** The fragment shown in NextActivity, once its view is up. */
	private static Fragment shown(NextActivity next) throws Exception {
		// The fragment is looked up on every call because a transaction can replace it, as
		// clicking a row does. Waiting for its view keeps callers from reading a view that has not
		// been created yet.
		waitFor(() -> next.getSupportFragmentManager().findFragmentById(R.id.content_FrameLayout).getView() != null);
		return next.getSupportFragmentManager().findFragmentById(R.id.content_FrameLayout);
	}

	/**
	 * Only list screens may be passed: if the shown fragment has no general_ListView, the caller
	 * gets null and fails on first use.
	 */
	private static AdapterView<?> list(NextActivity next) throws Exception {
		return shown(next).getView().findViewById(R.id.general_ListView);
	}

	/**
	 * Assumes every adapter item is an Article; any other item type fails the cast.
	 */
	private static String title(AdapterView<?> list, int row) {
		return ((Article) list.getItemAtPosition(row)).getTitle();
	}

	@Test
	public void columnListPagesToLastPageAndRowOpensArticle() throws Exception {
		// Position 4097 with a COLUMID and TYPE 0 is expected to bring up a column list whose
		// first page holds 10 rows.
		NextActivity next = launch(NextActivity.class, next(4097).putExtra("Title", "公司要闻").putExtra("COLUMID", "22").putExtra("TYPE", 0));
		AdapterView<?> list = list(next);
		// In the layout the list sits three parents below the pull-to-refresh view, so changing
		// that nesting breaks this cast.
		PullToRefreshScrollView pull = (PullToRefreshScrollView) list.getParent().getParent().getParent();
		waitFor(() -> list.getCount() == 10);
		assertEquals("公司要闻", next.getActionBarTitle().getText().toString());
		// BOTH allows pulling from either end while more pages remain.
		assertEquals(Mode.BOTH, pull.getMode());
		// Pulls up at the bottom of the list: page 2 of 12 is appended and is the last.
		pull.getRefreshableView().scrollTo(0, 1 << 20);
		long t = SystemClock.uptimeMillis();
		// Down at y 300 and up at y 50 make a 250-pixel upward drag, with all three events stamped
		// from one start time.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 50, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 50, 0));
		waitFor(() -> list.getCount() == 12);
		// Once the last page is in, only pulling from the start remains, so no further page can be
		// requested.
		assertEquals(Mode.PULL_FROM_START, pull.getMode());
		assertEquals("公司召开安全生产工作会议", title(list, 11));

		// Row 11 is the last of the 12 rows. Its article is expected to have id 1, which is what
		// the detail URL below is checked against.
		list.performItemClick(null, 11, 11);
		Fragment detail = shown(next);
		assertTrue(detail instanceof NewsDetailFragment);
		// The detail is pushed onto the back stack, so the left action-bar button pops back to the
		// list instead of finishing the activity.
		assertEquals(2, next.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(RequestURL.getNewsDetail("1"),
				shadowOf((WebView) detail.getView().findViewById(R.id.news_detail_webview)).getLastLoadedUrl());
		next.findViewById(R.id.actionBar_left_RelativeLayout).performClick();
		assertTrue(shown(next) instanceof NewsListFragment);
		assertFalse(next.isFinishing());
	}

	@Test
	public void searchTabOpensResultsList() throws Exception {
		// setup takes the activity through create, start and resume, so the tabs respond to
		// clicks.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_search_RadioButton).performClick();
		waitFor(() -> main.findViewById(R.id.search_EditText) != null);
		EditText field = (EditText) main.findViewById(R.id.search_EditText);
		// A blank query must be refused with the hint toast and must start no screen.
		field.setText("  ");
		main.findViewById(R.id.search_ImageButton).performClick();
		assertEquals(main.getString(R.string.search_hint), latestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		// The surrounding spaces are expected to be trimmed, so SEARCH carries the bare word.
		field.setText(" 安全 ");
		main.findViewById(R.id.search_ImageButton).performClick();
		Intent results = nextStarted(main);
		assertEquals(4097, results.getIntExtra("Position", 0));
		assertEquals(1, results.getIntExtra("TYPE", 0));
		assertEquals("安全", results.getStringExtra("SEARCH"));
		main.findViewById(R.id.search_edit_clear_ImageButton).performClick();
		assertEquals("", field.getText().toString());

		// The intent the search tab produced is launched unchanged, so the query is carried end to
		// end; the results are expected to hold 4 rows.
		AdapterView<?> list = list(launch(NextActivity.class, results));
		waitFor(() -> list.getCount() == 4);
		assertEquals("视频：安全课堂", title(list, 0));
		// findFirst().get() throws if the results list sent no request to sousuo.html, which fails
		// the test.
		NewsServer.Recorded r = server.requests.stream().filter(q -> q.path.endsWith("/sousuo.html")).findFirst().get();
		assertEquals("POST", r.method);
		// The word is checked in its UTF-8 form-encoded shape, as a form POST body carries it.
		assertTrue(r.bodyText().contains("name=" + URLEncoder.encode("安全", "UTF-8")));
	}

	@Test
	public void articleFollowPraiseShareAndFavourites() throws Exception {
		// userId is static and shared, so setting it makes the follow and praise calls act for
		// user 1, the key that server.follows is read with.
		UserInfo.userId = 1;
		NextActivity next = launch(NextActivity.class, article(4098, 5, "特高压工程通过验收", "/dianli/upload/1.png"));
		View page = shown(next).getView();
		assertEquals(RequestURL.getNewsDetail("5"),
				shadowOf((WebView) page.findViewById(R.id.news_detail_webview)).getLastLoadedUrl());
		page.findViewById(R.id.news_detail_attention_Button).performClick();
		waitFor(() -> "关注成功".equals(latestToast()));
		assertEquals(Arrays.asList(5), server.follows.get(1));
		page.findViewById(R.id.news_detail_praise_Button).performClick();
		waitFor(() -> "点赞成功".equals(latestToast()));
		// A second praise of the same article is expected to be refused with its own toast instead
		// of being counted again.
		page.findViewById(R.id.news_detail_praise_Button).performClick();
		waitFor(() -> "已经赞过了".equals(latestToast()));

		next.getActionBarRightRelativeLayout().performClick();
		// The share goes through a chooser whose EXTRA_INTENT holds the actual send intent.
		Intent chooser = nextStarted(next);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("特高压工程通过验收\n" + RequestURL.getNewsDetail("5"), send.getStringExtra(Intent.EXTRA_TEXT));
		// The article's relative image path is prefixed with the server's base URL.
		assertEquals(server.url() + "/dianli/upload/1.png", send.getStringExtra("image_url"));

		// The followed article is listed in the favourites.
		AdapterView<?> list = list(launch(NextActivity.class, next(4097).putExtra("TYPE", 2)));
		// TYPE 2 must return exactly the one article followed above, so the count is 1.
		waitFor(() -> list.getCount() == 1);
		assertEquals("特高压工程通过验收", title(list, 0));
	}

	@Test
	public void rebuiltArticleShowsPageAndTitleBar() throws Exception {
		// The first instance is fully shown before recreate, so the rebuild starts from a screen
		// that has already loaded its page.
		ActivityController<NextActivity> c = Robolectric.buildActivity(NextActivity.class,
				article(4098, 5, "特高压工程通过验收", "/dianli/upload/1.png")).setup();
		shown(c.get());
		// recreate replaces the activity with a new instance built from the same intent, and
		// c.get() then returns that new instance.
		c.recreate();
		NextActivity next = c.get();
		View page = shown(next).getView();
		assertEquals(RequestURL.getNewsDetail("5"),
				shadowOf((WebView) page.findViewById(R.id.news_detail_webview)).getLastLoadedUrl());
		assertEquals("晋电在线", next.getActionBarTitle().getText().toString());
		assertEquals(View.VISIBLE, next.getActionBarRightRelativeLayout().getVisibility());
		assertEquals(1, next.getActionBarRightRelativeLayout().getChildCount());
	}

	@Test
	public void videoPageSwapsFullScreenAndShares() throws Exception {
		// Position 4099 is expected to load the video page, whose URL comes from getVideoDetail
		// rather than getNewsDetail.
		NextActivity next = launch(NextActivity.class, article(4099, 24, "视频：变电站巡检", "/dianli/upload/4.png"));
		WebView web = shown(next).getView().findViewById(R.id.news_video_detail_webview);
		assertEquals(RequestURL.getVideoDetail("24"), shadowOf(web).getLastLoadedUrl());
		ViewGroup parent = (ViewGroup) web.getParent();
		View full = new FrameLayout(next);
		// A one-element array lets the callback lambda record that it ran, because a lambda cannot
		// assign a local variable.
		boolean[] hidden = new boolean[1];
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// Showing the custom view must take the web view out of its parent and put the full-screen
		// view in its place. Hiding it must reverse the swap and call the callback.
		chrome.onShowCustomView(full, () -> hidden[0] = true);
		assertNull(web.getParent());
		assertSame(parent, full.getParent());
		chrome.onHideCustomView();
		assertTrue(hidden[0]);
		assertNull(full.getParent());
		assertSame(parent, web.getParent());

		next.getActionBarRightRelativeLayout().performClick();
		Intent send = nextStarted(next).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("视频：变电站巡检\n" + RequestURL.getVideoDetail("24"), send.getStringExtra(Intent.EXTRA_TEXT));
		// The share toast is checked right after the chooser starts, without waiting.
		assertEquals("分享成功", latestToast());
	}
}
