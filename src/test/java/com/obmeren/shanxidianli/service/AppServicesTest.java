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
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 20-23: background tasks, exit, network change and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest extends AppTestSupport {
	/** A screen whose refresh records the task id and whether it ran on the main thread. */
	public static class Screen extends NextActivity {
		final List<Object> refreshed = new ArrayList<Object>();

		@Override
		public void refresh(Enum<?> taskIdEnum, Object... params) {
			refreshed.add(taskIdEnum);
			refreshed.add(Looper.myLooper() == Looper.getMainLooper());
		}
	}

	private MobileApplication app;

	/**
	 * TaskPool is a static singleton and Robolectric keeps statics between tests: the pool is
	 * made again for this app, as in a new process, and dropped after (exitApp shuts it down).
	 */
	@Before
	public void newPool() throws Exception {
		app = MobileApplication.getInstance();
		dropPool();
		app.taskPool = TaskPool.getInstance(app.taskOperate);
	}

	@After
	public void dropPool() throws Exception {
		ExecutorService pool = TaskPool.getExecutorService();
		if (pool != null)
			pool.shutdownNow();
		Field f = TaskPool.class.getDeclaredField("taskPool");
		f.setAccessible(true);
		f.set(null, null);
	}

	private void loseNetwork(boolean lost) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(lost ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void taskRunsWithLoadingViewAndRefreshesScreenOnMainThread() throws Exception {
		final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = screen.getComponentName();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		app.taskPool.execute(new Task(TaskID.TASK_VOTE, "", Screen.class, "vote"));
		waitFor(() -> !screen.refreshed.isEmpty());
		assertEquals(TaskID.TASK_VOTE, screen.refreshed.get(0));
		assertEquals(true, screen.refreshed.get(1));
		LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void exitFinishesScreensStopsPoolAndReceiver() throws Exception {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		NextActivity next = Robolectric.buildActivity(NextActivity.class).setup().get();
		ExecutorService pool = TaskPool.getExecutorService();
		app.exitApp(next);
		assertTrue(screen.isFinishing());
		assertTrue(next.isFinishing());
		assertTrue(MobileApplication.taskCallBacks.isEmpty());
		assertTrue(pool.isTerminated());
		loseNetwork(true);
		assertNull(latestToast());
	}

	@Test
	public void lostNetworkIsToldAndRegainedIsNot() throws Exception {
		loseNetwork(false);
		assertNull(latestToast());
		loseNetwork(true);
		assertEquals("网络连接已断开", latestToast());
	}

	@Test
	public void uncaughtExceptionIsWrittenToCrashLog() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> passedOn = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
		File dir = new File(FileUtils.SDpath + "/" + MobileApplication.TAG + "/CrashLog");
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
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
