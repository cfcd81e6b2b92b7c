/*
 * Tests the news tab's columns. column clicks a title in news_column_LinearLayout and waits for
 * that column's fragment among NewsFragment's child fragments. The tests then read the gallery,
 * the lists and pull-to-refresh against the NewsServer's articles. Every test calls column first,
 * which builds a new MainActivity into main, so intents started by clicks are read with
 * nextStarted(main).
 */
package com.obmeren.shanxidianli.options.news;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obmeren.shanxidianli.AppTestSupport;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.MainActivity;
import com.obmeren.shanxidianli.pojo.news.Article;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news columns in the news tab's pager. */
@RunWith(RobolectricTestRunner.class)
public class NewsColumnsTest extends AppTestSupport {
	private MainActivity main;

	/** Opens the news tab's column by its title in the strip and returns its view once shown. */
	private View column(int index, Class<? extends Fragment> cls) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_FrameLayout) instanceof NewsFragment);
		Fragment news = main.getSupportFragmentManager().findFragmentById(R.id.content_FrameLayout);
		((ViewGroup) news.getView().findViewById(R.id.news_column_LinearLayout)).getChildAt(index).performClick();
		View[] found = new View[1];
		// Child fragments are added asynchronously, so the list is scanned again each round; the
		// fragment is picked by class and must already have a view.
		waitFor(() -> {
			for (Fragment f : news.getChildFragmentManager().getFragments())
				if (cls.isInstance(f) && f.getView() != null)
					found[0] = f.getView();
			return found[0] != null;
		});
		return found[0];
	}

	private static void touch(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// Down, move and up share the down time t, with the move 50 ms and the up 100 ms later;
		// for example (300, 50) to (50, 50) is a 250 px leftward swipe.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v))
			return cls.cast(v);
		// Depth first: the first match in child order wins, and null means no match.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), cls);
			if (t != null)
				return t;
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a private int field of the indicator by reflection, such as "count" for the number of
	 * dots or "selection" for the lit one.
	 */
	private static int dots(View v, String field) throws Exception {
		Field f = v.findViewById(R.id.news_gallery_FlowIndicator).getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.getInt(v.findViewById(R.id.news_gallery_FlowIndicator));
	}

	private static void assertColumn(Intent intent, String columId, String title) {
		// Every column intent must carry Position 4097 and TYPE 0; the default of -1 makes a
		// missing TYPE fail.
		assertEquals(4097, intent.getIntExtra("Position", 0));
		assertEquals(columId, intent.getStringExtra("COLUMID"));
		assertEquals(title, intent.getStringExtra("Title"));
		assertEquals(0, intent.getIntExtra("TYPE", -1));
	}

	private long listRequests(String column) {
		// Counts the list requests for one column by their path.
		return server.requests.stream().filter(r -> r.path.contains("articles-list-" + column + "-")).count();
	}

	@Test
	public void homeShowsGalleryListsAndOpensColumns() throws Exception {
		View v = column(0, NewsHomeFragment.class);
		AdapterView<?> yaowen = v.findViewById(R.id.news_home_gongsiyaowen_list),
				dongtai = v.findViewById(R.id.news_home_jicengdongtai_list), ads = v.findViewById(R.id.news_home_ads_list);
		waitFor(() -> "雪后巡线".equals(text(v, R.id.news_gallery_title_TextView)) && yaowen.getCount() == 3
				&& dongtai.getCount() == 2 && ads.getCount() == 3);
		assertEquals("公司召开年中工作会议", ((Article) yaowen.getItemAtPosition(0)).getTitle());
		assertEquals(2, dots(v, "count"));
		// A leftward swipe on the gallery moves it to the second picture and the indicator to
		// index 1.
		touch(v.findViewById(R.id.news_Gallery), 300, 50, 50, 50);
		assertEquals("图说电网建设", text(v, R.id.news_gallery_title_TextView));
		assertEquals(1, dots(v, "selection"));

		v.findViewById(R.id.news_home_gongsiyaowen).performClick();
		assertColumn(nextStarted(main), "22", "公司要闻");
		// Clicking the third ads row opens that row's column.
		ads.performItemClick(null, 2, 2);
		assertColumn(nextStarted(main), "31", "安全生产");
	}

	@Test
	public void columnPullsReloadAndAppendUntilLastPage() throws Exception {
		// With these nine articles added, the first page shows 10 rows and page 2 adds one more;
		// only the ninth article has a description.
		for (int i = 1; i <= 9; i++) {
			JSONObject a = new JSONObject();
			a.put("id", 100 + i);
			a.put("category", 5);
			a.put("title", "文化" + i);
			a.put("image", "/dianli/upload/1.png");
			a.put("updateDate", "2016-04-0" + i);
			if (i == 9)
				a.put("description", "文化简介");
			server.articles.add(a);
		}
		View v = column(4, NewsWenHuaFragment.class);
		AdapterView<?> list = v.findViewById(R.id.yixian_general_ListView);
		PullToRefreshScrollView pull = find(v, PullToRefreshScrollView.class);
		waitFor(() -> "文艺汇演".equals(text(v, R.id.news_gallery_title_TextView)) && list.getCount() == 10);
		// BOTH while more pages may follow.
		assertEquals(Mode.BOTH, pull.getMode());
		// a row used again for an article with no description shows none
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		int described = 0;
		// Finds the described article's row wherever the list placed it.
		while (!"文化9".equals(((Article) adapter.getItem(described)).getTitle()))
			described++;
		View row = adapter.getView(described, null, list);
		assertEquals("文化简介", text(row, R.id.news_list_item_content_TextView));
		// Passing row as convertView reuses it for an article with no description, whose text must
		// be cleared rather than left from before.
		assertEquals("", text(adapter.getView(described == 0 ? 1 : 0, row, list), R.id.news_list_item_content_TextView));

		// Scrolls past the bottom so that a pull from the end is allowed.
		pull.getRefreshableView().scrollTo(0, 1 << 20);
		// A 250 px upward drag at the bottom loads page 2.
		touch(pull, 10, 300, 10, 50);
		waitFor(() -> list.getCount() == 11);
		assertTrue(server.requests.stream().anyMatch(r -> r.path.endsWith("articles-list-5-1001.html?pageNo=2&pageSize=10")));
		// After the last page only a pull from the start remains.
		assertEquals(Mode.PULL_FROM_START, pull.getMode());

		pull.getRefreshableView().scrollTo(0, 0);
		// A downward drag at the top reloads: the third list request for column 5 brings back the
		// first 10 rows and restores BOTH.
		touch(pull, 10, 50, 10, 300);
		waitFor(() -> listRequests("5") == 3 && list.getCount() == 10 && !pull.isRefreshing());
		assertEquals(Mode.BOTH, pull.getMode());
	}

	@Test
	public void topicsOpenAsColumns() throws Exception {
		View v = column(5, NewsZhuantiFragment.class);
		AdapterView<?> list = v.findViewById(R.id.general_ListView);
		waitFor(() -> list.getCount() == 3);
		list.performItemClick(null, 1, 1);
		assertColumn(nextStarted(main), "32", "优质服务");
	}

	@Test
	public void videoColumnOpensVideoPages() throws Exception {
		View v = column(6, NewsVideoFragment.class);
		AdapterView<?> list = v.findViewById(R.id.general_ListView);
		waitFor(() -> "视频：安全课堂".equals(text(v, R.id.news_gallery_title_TextView)) && list.getCount() == 2);
		// A touch with no movement acts as a tap, which opens the shown video's article.
		touch(v.findViewById(R.id.news_Gallery), 50, 50, 50, 50);
		Intent gallery = nextStarted(main);
		// Video pages open with Position 4099, not the 4097 of columns.
		assertEquals(4099, gallery.getIntExtra("Position", 0));
		assertEquals(30, ((Article) gallery.getSerializableExtra("ARTICLE")).getId());
		list.performItemClick(null, 1, 1);
		assertEquals(23, ((Article) nextStarted(main).getSerializableExtra("ARTICLE")).getId());
	}
}
