/*
 * Walks from the life tab's grid to a service page. A grid click starts NextActivity with a
 * Position extra. NextActivity loads the service's page from the NewsServer into the static
 * NextActivity.webView. Its back button steps through WebView history before it finishes. The test
 * launches NextActivity itself with the captured intent, because Robolectric only records started
 * activities.
 */
package com.obmeren.shanxidianli.options.life;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.obmeren.shanxidianli.AppTestSupport;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.MainActivity;
import com.obmeren.shanxidianli.options.NextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The life tab's services and their pages. */
@RunWith(RobolectricTestRunner.class)
public class LifeTest extends AppTestSupport {

	@Test
	public void serviceOpensItsPageAndBackWalksHistoryFirst() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_life_RadioButton).performClick();
		waitFor(() -> main.findViewById(R.id.life_GridView) != null);
		GridView grid = (GridView) main.findViewById(R.id.life_GridView);
		// Six cells; position 5 is padding, as the click below shows.
		assertEquals(6, grid.getCount());
		// getView with no recycled view builds a new cell, which gives a view to pass to
		// performItemClick.
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("停电公告", ((TextView) cell.findViewById(R.id.mint_bookshelf_title_TextView)).getText().toString());
		// An empty padding cell opens nothing.
		grid.performItemClick(null, 5, 5);
		assertNull(shadowOf(main).getNextStartedActivity());
		grid.performItemClick(cell, 1, 1);
		Intent intent = nextStarted(main);
		// Position selects the service screen in NextActivity; a missing extra gives 0 and fails
		// the check.
		assertEquals(12289, intent.getIntExtra("Position", 0));

		NextActivity next = launch(NextActivity.class, intent);
		waitFor(() -> NextActivity.webView != null);
		WebView web = NextActivity.webView;
		String page = server.url() + "/life/tingdian.html";
		// The page URL starts with server.url(), so the app joins RequestURL.HTTP with the page's
		// path.
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals("停电公告", next.getActionBarTitle().getText().toString());
		// A link followed in the page, then back: the page first, then the screen closes. Robolectric's
		// WebView keeps no history by itself, so the two pages are recorded as the engine would.
		shadowOf(web).pushEntryToHistory(page);
		String more = server.url() + "/life/more.html";
		// Calling the client's shouldOverrideUrlLoading acts as a link tap; the app's client loads
		// the new URL itself.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, more);
		assertEquals(more, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(more);
		View back = next.findViewById(R.id.actionBar_left_RelativeLayout);
		// First back: history holds two pages, so the WebView returns to the first one and the
		// screen stays open.
		back.performClick();
		assertEquals(page, web.getOriginalUrl());
		assertFalse(next.isFinishing());
		// Second back: no earlier page is left, so the activity finishes.
		back.performClick();
		assertTrue(next.isFinishing());
	}
}
