/*
 * Checks ClientTask against the stub server. Each kind of request must reach the server with its
 * method, Content-Type and body, and its reply must come back with the TaskID it was sent under.
 * The saved cookie must go out on the next request, the loading dialog must open and close
 * according to the loading type, a stopped screen must get no reply, and error statuses must show
 * their toasts. calls builds a table of rows that send runs one at a time: send collects what the
 * listener received in got and matches it against the request the server recorded.
 */
package com.obmeren.shanxidianli.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obmeren.shanxidianli.AppTestSupport;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.NextActivity;
import com.obmeren.shanxidianli.options.news.NewsListFragment;
import com.obmeren.shanxidianli.options.parent.ParentFragment;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.service.volley.upload.ImageFile;
import com.obmeren.shanxidianli.service.volley.upload.multipart.MultipartRequestParams;
import com.obmeren.shanxidianli.stubserver.NewsServer.Recorded;
import com.obmeren.shanxidianli.view.dialog.LoadingDialog;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Request errors under NextActivity; ClientTask's requests, cookie, loading dialog and cancelling. */
@RunWith(RobolectricTestRunner.class)
public class ClientTaskTest extends AppTestSupport {
	/**
	 * Each entry holds the reply and the request id the listener was called with, in order of
	 * arrival.
	 */
	private final List<Object[]> got = new ArrayList<Object[]>();
	private final Response.Listener<Object> listener = (reply, reqId) -> got.add(new Object[] {reply, reqId});
	private ClientTask task;
	private String echo;

	@Before
	public void grab() {
		// clientTask is shared through the application instance, so changes to the loading type
		// and cookie carry over between calls within a test.
		task = MobileApplication.getInstance().clientTask;
		echo = server.url() + "/echo";
	}

	private String savedCookie() {
		return MobileApplication.preferences.getString(ClientTask.COOKIES, null);
	}

	/** Rows: the call, its id, method, Content-Type and parts of the body sent. */
	private Object[][] calls() throws Exception {
		// The character and the space in the value test the encoding. Form bodies must carry
		// q=%E7%94%B5+1, UTF-8 percent-encoded with the space as a plus, while JSON bodies carry
		// the raw text.
		final Map<String, String> form = Collections.singletonMap("q", "电 1");
		final File file = File.createTempFile("note", ".txt");
		FileWriter w = new FileWriter(file);
		w.write("file text");
		w.close();
		// The multipart params mix a text field with a file. The file's temp name is random, so
		// only its .txt ending is matched.
		final MultipartRequestParams params = new MultipartRequestParams();
		params.put("note", "hi");
		params.put("doc", file);
		final ImageFile image = new ImageFile() {
			public String getName() { return "pic"; }
			public String getMime() { return "image/png"; }
			public String getFileName() { return "a.png"; }
			public byte[] getValue() { return "PNGDATA".getBytes(); }
		};
		String type = "application/x-www-form-urlencoded", body = "q=%E7%94%B5+1", json = "{\"q\":\"电 1\"}";
		// Row layout: the Runnable, the TaskID expected back, the HTTP method, a Content-Type
		// prefix or null to skip that check, and body fragments separated by |, each of which must
		// appear in the body.
		return new Object[][] {
			{(Runnable) () -> task.executeGet(TaskID.TASK_UPDATE, DataFormat.STRING, echo, listener), TaskID.TASK_UPDATE, "GET", null, ""},
			{(Runnable) () -> task.executeGet(TaskID.TASK_PHONE, DataFormat.JSONOBJECT, echo, listener), TaskID.TASK_PHONE, "GET", null, ""},
			{(Runnable) () -> task.executeGet(TaskID.TASK_PHONEINFO, DataFormat.JSONARRAY,
					server.url() + "/dianli/m/categoryListByParent-3-3.html", listener), TaskID.TASK_PHONEINFO, "GET", null, ""},
			{(Runnable) () -> task.executePost(TaskID.TASK_LOGIN_SIGNIN, DataFormat.STRING, echo, form, listener),
					TaskID.TASK_LOGIN_SIGNIN, "POST", type, body},
			{(Runnable) () -> task.executePost(TaskID.TASK_NEWS_LIST, DataFormat.JSONOBJECT, echo, form, listener),
					TaskID.TASK_NEWS_LIST, "POST", "application/json", json},
			{(Runnable) () -> task.executePost(TaskID.TASK_NEWS_LIST_ADS, DataFormat.JSONOBJECT, echo, new JSONObject(form), listener),
					TaskID.TASK_NEWS_LIST_ADS, "POST", "application/json", json},
			{(Runnable) () -> task.executePut(TaskID.TASK_VOTE, DataFormat.STRING, echo, form, listener),
					TaskID.TASK_VOTE, "PUT", type, body},
			{(Runnable) () -> task.executeDelete(TaskID.TASK_NEWS_DETAIL_ATTENTION, DataFormat.STRING, echo, listener),
					TaskID.TASK_NEWS_DETAIL_ATTENTION, "DELETE", null, ""},
			{(Runnable) () -> task.executePostForHttps(TaskID.TASK_POST_VOTE, DataFormat.STRING, echo, form, listener),
					TaskID.TASK_POST_VOTE, "POST", type, body},
			{(Runnable) () -> task.executePostUpload(TaskID.TASK_NEWS_DETAIL_PRAISE, DataFormat.STRING, echo,
					Collections.singletonList(image), listener), TaskID.TASK_NEWS_DETAIL_PRAISE, "POST",
					"multipart/form-data; boundary=------", "name=\"pic\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\nPNGDATA"},
			{(Runnable) () -> task.executePostUploadMultipart(TaskID.TASK_NEWS_LIST_HOTIMAGE, DataFormat.STRING, echo, params, listener),
					TaskID.TASK_NEWS_LIST_HOTIMAGE, "POST", "multipart/form-data; boundary=",
					"name=\"note\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nhi\r\n|.txt\"\r\nContent-Type: text/plain\r\n\r\nfile text\r\n"},
		};
	}

	/** Runs a row, checks what the server and the listener got, returns the request. */
	private Recorded send(Object[] row) throws Exception {
		// The sizes taken before the call index the new listener entry and server request, so
		// earlier traffic does not matter.
		final int n = got.size(), sent = server.requests.size();
		((Runnable) row[0]).run();
		waitFor(() -> got.size() > n);
		Recorded r = server.requests.get(sent);
		assertEquals(row[2], r.method);
		if (row[3] != null)
			assertTrue(r.header("Content-Type"), r.header("Content-Type").startsWith((String) row[3]));
		// The expected body is split on |, and every fragment must occur, so multipart parts can
		// be matched around the random boundary and file name.
		for (String part : ((String) row[4]).split("\\|"))
			assertTrue(r.bodyText(), r.bodyText().contains(part));
		Object[] reply = got.get(n);
		// assertSame holds because TaskID values are enum constants, so the reply must carry the
		// very id the call used.
		assertSame(row[1], reply[1]);
		// Only the category-list row returns a JSONArray. Every other reply must echo its method,
		// for example "message":"PUT" for the executePut row.
		if (reply[0] instanceof JSONArray)
			assertEquals("安全生产", ((JSONArray) reply[0]).getJSONObject(0).getString("name"));
		else
			assertTrue(reply[0].toString(), reply[0].toString().contains("\"message\":\"" + row[2] + "\""));
		return r;
	}

	@Test
	public void everyKindOfRequestReachesServerAndRepliesWithItsId() throws Exception {
		Object[][] calls = calls();
		// The first GET goes out before any cookie is saved, and the SID=1 from its reply is then
		// saved.
		assertNull(send(calls[0]).header("Cookie"));
		assertEquals("SID=1", savedCookie());
		// i runs one past the last row, so i % length wraps back to row 0 and the final GET sends
		// the cookie the last row saved. Each request must carry exactly the cookie saved before
		// it.
		for (int i = 1; i <= calls.length; i++) {
			String saved = savedCookie();
			assertEquals(i + "", saved, send(calls[i % calls.length]).header("Cookie"));
		}
		// every /echo reply set a new SID: the last GET's one replaced the first
		assertNotEquals("SID=1", savedCookie());
	}

	@Test
	public void emptyOrMissingCookieSendsDefaultHeaders() throws Exception {
		// a reply without Set-Cookie saves none, so a later reply's cookie is still taken
		task.executeGet(TaskID.TASK_UPDATE, DataFormat.STRING, server.url() + "/status/200", listener);
		waitFor(() -> got.size() == 1);
		// A reply without Set-Cookie leaves the preference unset, so it reads as null rather than
		// empty.
		assertEquals("status 200", got.get(0)[0]);
		assertNull(savedCookie());
		for (Object[] row : calls()) {
			// An empty saved cookie must be treated like no cookie, so no Cookie header goes out
			// for any kind of request.
			MobileApplication.preferences.edit().putString(ClientTask.COOKIES, "").commit();
			assertNull(row[2] + "", send(row).header("Cookie"));
		}
	}

	@Test
	public void loadingDialogShowsClosesAndStoppedScreenGetsNothing() throws Exception {
		ActivityController<NextActivity> c = Robolectric.buildActivity(NextActivity.class).setup();
		NextActivity screen = c.get();
		// a GET shows the dialog and closes it at once
		task.executeGet(TaskID.TASK_UPDATE, DataFormat.STRING, echo, screen);
		shadowOf(Looper.getMainLooper()).idle();
		// This first dialog instance is checked throughout: later shows raise the shown count
		// while this instance must again read as showing or closed, so the same dialog is expected
		// to be reused.
		final LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(dialog.isShowing());
		waitFor(() -> !server.requests.isEmpty());
		// settle lets the GET's reply arrive before the next step.
		settle(200);
		// other requests keep it until the screen's onResponse
		Runnable post = () -> task.executePost(TaskID.TASK_UPDATE, DataFormat.STRING, echo, Collections.<String, String>emptyMap(), screen);
		post.run();
		// The second show comes from the POST, and the wait ends only after its reply has closed
		// the dialog.
		waitFor(() -> ShadowDialog.getShownDialogs().size() == 2 && !dialog.isShowing());
		// the screen's own loading view: no dialog for one request only
		task.setLoadingType(ClientTask.LoadingType.CUSTUM_PRIVATE);
		post.run();
		waitFor(() -> server.requests.size() == 3);
		settle(200);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		post.run();
		waitFor(() -> ShadowDialog.getShownDialogs().size() == 3 && !dialog.isShowing());
		// stopping the screen cancels its pending request: the reply never reaches onResponse
		post.run();
		// Busy-waits until the fifth request reaches the server, then sleeps, so that the stop
		// lands before the reply is handled.
		while (server.requests.size() < 5)
			Thread.sleep(10);
		Thread.sleep(300);
		c.pause().stop();
		settle(300);
		// The fourth dialog was shown and stays open, because the cancelled request never reaches
		// onResponse to close it.
		assertEquals(4, ShadowDialog.getShownDialogs().size());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void errorStatusShowsItsToastAndLoadingViewCloses() throws Exception {
		Intent intent = new Intent(MobileApplication.getInstance(), NextActivity.class).putExtra("Position", 4097)
				.putExtra("Title", "栏目").putExtra(NewsListFragment.COLUMID, "none");
		NextActivity screen = launch(NextActivity.class, intent);
		View list = screen.findViewById(R.id.general_ListView);
		waitFor(() -> latestToast() != null);
		assertEquals("页面不存在, 错误码：404", latestToast());
		// The list must still be shown after the error.
		assertTrue(list.isShown());
		ParentFragment fragment = (ParentFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_FrameLayout);
		int[] codes = {400, 403, 405, 408, 500, 502};
		String[] texts = {"请求有误：Header、参数, 错误码：400", "无权访问, 错误码：403", "请求方法不允许, 错误码：405",
				"请求超时, 错误码：408", "服务器异常, 错误码：500", "错误码：502"};
		for (int i = 0; i < codes.length; i++) {
			// Resetting the toasts makes latestToast null until the next error toast, so each wait
			// sees only this code's toast.
			ShadowToast.reset();
			task.executeGet(TaskID.TASK_NEWS_LIST, DataFormat.STRING, server.url() + "/status/" + codes[i], fragment);
			waitFor(() -> latestToast() != null);
			assertEquals(texts[i], latestToast());
		}
		// no response at all (nothing listens on the port): no toast, the pull-down refresh ends
		ServerSocket closed = new ServerSocket(0);
		RequestURL.HTTP = "http://127.0.0.1:" + closed.getLocalPort();
		closed.close();
		ShadowToast.reset();
		View v = list;
		// Walks up the parents to whichever pull-to-refresh view wraps the list, so the exact
		// layout nesting does not matter.
		while (!(v instanceof PullToRefreshBase))
			v = (View) v.getParent();
		final PullToRefreshBase<?> pull = (PullToRefreshBase<?>) v;
		// Down at y 10, then moves to 100 and 300, make a 290-pixel downward pull from the top,
		// which starts a refresh.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 300},
				{MotionEvent.ACTION_UP, 300}})
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
		settle(100);
		// A failure that has no status code must show no toast.
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
