/*
 * Covers MobileApplication's services. A Task run through the task pool must show a loading dialog
 * and refresh the top screen on the main thread. exitApp must finish every screen and shut down
 * the pool and the network receiver, and a lost network must raise a toast. CrashHandler must
 * write a crash log and pass the exception on to the previous default handler. Screen records each
 * refresh call, and network fakes a connectivity change and idles the main looper so the receiver
 * has run before anything is asserted.
 */
package com.obmeren.shanxidianli.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.file.FileUtils;
import com.android.log.CrashHandler;
import com.android.task.Task;
import com.android.task.TaskPool;
import com.obmeren.shanxidianli.AppTestSupport;
import com.obmeren.shanxidianli.options.NextActivity;
import com.obmeren.shanxidianli.view.dialog.LoadingDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Background tasks, exit, network change and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest extends AppTestSupport {
	/** A screen whose refresh records the task id and whether it ran on the main thread. */
	public static class Screen extends NextActivity {
		/**
		 * Each refresh appends two entries, the task id and whether the call ran on the main
		 * looper, so a single call leaves a list of length 2.
		 */
		final List<Object> refreshed = new ArrayList<Object>();

		@Override
		public void refresh(Enum<?> taskIdEnum, Object... params) {
			refreshed.add(taskIdEnum);
			refreshed.add(Looper.myLooper() == Looper.getMainLooper());
		}
	}

	private MobileApplication app;

	@Before
	public void application() {
		app = MobileApplication.getInstance();
	}

	/** Sets the active network (null: none) and tells the app it changed. */
	private void network(NetworkInfo info) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void taskRunsWithLoadingViewAndRefreshesScreenOnMainThread() throws Exception {
		final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		// The faked running task makes Screen the top activity, which the task is expected to
		// refresh.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = screen.getComponentName();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		app.taskPool.execute(new Task(TaskID.TASK_VOTE, "", Screen.class, "vote"));
		waitFor(() -> !screen.refreshed.isEmpty());
		assertEquals(Arrays.asList(TaskID.TASK_VOTE, true), screen.refreshed);
		// Exactly one dialog is shown for the task, and it is closed again once the refresh has
		// run.
		LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void exitFinishesScreensStopsPoolAndReceiver() throws Exception {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		NextActivity next = Robolectric.buildActivity(NextActivity.class).setup().get();
		// The executor is captured before exit so that it can be checked for termination
		// afterwards.
		ExecutorService pool = TaskPool.getExecutorService();
		app.exitApp(next);
		assertTrue(screen.isFinishing());
		assertTrue(next.isFinishing());
		assertTrue(MobileApplication.taskCallBacks.isEmpty());
		assertTrue(pool.isTerminated());
		// No toast after a network loss shows that the connectivity receiver no longer acts once
		// the app has exited.
		network(null);
		assertNull(latestToast());
	}

	@Test
	public void lostNetworkIsToldAndRegainedIsNot() throws Exception {
		// Re-sending the current network is not a loss, so it gives no toast.
		network(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
		assertNull(latestToast());
		network(null);
		assertEquals("网络连接已断开", latestToast());
	}

	@Test
	public void uncaughtExceptionIsWrittenToCrashLog() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> passedOn = new ArrayList<Throwable>();
		// The recording handler is installed before init, so CrashHandler takes it as the handler
		// to pass exceptions on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
		File dir = new File(FileUtils.SDpath + "/" + MobileApplication.TAG + "/CrashLog");
		// The files already in the log directory are listed first, so only the file this crash
		// writes is counted.
		File[] old = dir.listFiles();
		try {
			CrashHandler.getInstance().init(app);
			IllegalStateException boom = new IllegalStateException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
			List<File> logs = new ArrayList<File>(Arrays.asList(dir.listFiles()));
			logs.removeAll(Arrays.asList(old));
			assertEquals(1, logs.size());
			String text = new String(Files.readAllBytes(logs.get(0).toPath()), "UTF-8");
			assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
			assertEquals(Collections.singletonList(boom), passedOn);
		} finally {
			// The default handler is process-wide, so it is restored even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
