/*
 * Base of the Robolectric tests. Before each test it gives the app a new NewsServer on the data
 * under stubs/server/data and a new task pool, and after each test it stops the server. The
 * helpers let replies from worker threads reach the main thread by idling the main looper between
 * short real sleeps. Every wait except settle ends on a condition or fails after a fixed bound.
 */
package com.obmeren.shanxidianli;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.task.TaskPool;
import com.obmeren.shanxidianli.options.NextActivity;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.login.UserInfo;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.stubserver.NewsServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared set-up of the app tests: the news server stand-in on a free loopback port with
 * RequestURL.HTTP pointed at it, the app's static state reset, and a wait that runs the main
 * looper until the replies come.
 */
public abstract class AppTestSupport {
	/**
	 * A new instance per test; subclasses read its requests, users, codes, release, articles and
	 * phoneReports to check what the app sent.
	 */
	protected NewsServer server;

	@Before
	public void startServer() throws Exception {
		server = new NewsServer(new File("stubs/server/data"));
		// Port 0 lets the system pick a free port; url() reports the one chosen, so HTTP can only
		// be set after start.
		server.start(0);
		RequestURL.HTTP = server.url();
		// A userId of -1 is the signed-out value MainScreenTest expects, so every test starts with
		// no user.
		UserInfo.userId = -1;
		UserInfo.userName = "";
		UserInfo.groupIdss = "";
		MobileApplication.taskCallBacks.clear();
		NextActivity.webView = null;
		// TaskPool is a static singleton that Robolectric keeps between tests (and exitApp shuts
		// it down): each app gets a new one, as a new process would.
		if (TaskPool.getExecutorService() != null) {
			TaskPool.getExecutorService().shutdownNow();
		}
		// Clearing the private static field makes getInstance build a new pool bound to the
		// application's taskOperate.
		Field taskPool = TaskPool.class.getDeclaredField("taskPool");
		taskPool.setAccessible(true);
		taskPool.set(null, null);
		// The application keeps its own reference to the pool, so it is replaced as well;
		// otherwise it would still hold the one just shut down.
		MobileApplication application = MobileApplication.getInstance();
		application.taskPool = TaskPool.getInstance(application.taskOperate);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, failing after 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds of 20 ms give the 10 s limit; idle runs everything already queued, and the
		// sleep lets worker threads post more.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached");
	}

	/** Runs the main looper for the given time, letting replies that may come arrive. */
	protected static void settle(long millis) throws Exception {
		// No condition here: the full time always passes in 20 ms steps, and a time of 0 or less
		// runs no round.
		for (long t = 0; t < millis; t += 20) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	protected static String latestToast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		// null when no toast has been shown in this test.
		return text == null ? null : text.toString();
	}

	/** Waits until the activity starts another and returns that intent. */
	protected static Intent nextStarted(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent recorded, so the get below can still take it.
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		// get removes the intent, so a later call waits for the next activity started.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the screen that the intent names, as Android would. */
	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
