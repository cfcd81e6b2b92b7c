/*
 * Follows StartActivity after the NewsServer's default release offers an update. Confirming the
 * dialog downloads the package into the update folder, shows progress in start_version_TextView
 * and opens the system installer. A failed check or a failed download falls through to
 * WelcomeActivity. back sends a full key press, down then up, and returns the newest dialog, so
 * callers use it after the dialog they expect has appeared.
 */
package com.obmeren.shanxidianli.options.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.file.FileUtils;
import com.obmeren.shanxidianli.AppTestSupport;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.view.dialog.GeneralDialog;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The update from the start-up dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartUpdateTest extends AppTestSupport {
	private StartActivity start;
	private TextView progress;

	/** Starts the launcher with the default (newer) release and confirms its dialog. */
	private void confirmUpdate() throws Exception {
		start = launch(StartActivity.class, null);
		progress = (TextView) start.findViewById(R.id.start_version_TextView);
		// The version check replies asynchronously, so the dialog appears only once the reply is
		// delivered on the main looper.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(GeneralDialog.BUTTON_CONFIRM).performClick();
	}

	/** Presses back and returns the dialog then shown. */
	private GeneralDialog back() {
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return (GeneralDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void confirmDownloadsAndOpensInstaller() throws Exception {
		confirmUpdate();
		Intent install = nextStarted(start);
		// The expected path joins FileUtils.SDpath, the update folder and the release's apkName
		// with "/".
		File apk = new File(FileUtils.SDpath + "/" + MobileApplication.UPDATE_FILEPATH + "/"
				+ server.release.apkName);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The whole package must have been written to the file.
		assertEquals(8192, apk.length());
		// The download is the second request, after the version check.
		assertEquals(server.release.path, server.requests.get(1).path);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Progress is left showing its final value of 100.
		assertEquals(start.getString(R.string.general_progress, "100"), progress.getText().toString());
		assertTrue(start.isFinishing());
	}

	@Test
	public void failedCheckGoesOnToGuide() throws Exception {
		// A socket is bound to get a free port and closed at once, so connecting to that port
		// fails quickly.
		ServerSocket closed = new ServerSocket(0);
		RequestURL.HTTP = "http://127.0.0.1:" + closed.getLocalPort();
		closed.close();
		start = launch(StartActivity.class, null);
		assertEquals(WelcomeActivity.class.getName(), nextStarted(start).getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void failedDownloadOpensNoInstaller() throws Exception {
		start = launch(StartActivity.class, null);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		server.setRelease("3", "3.0", ""); // the offered package is gone from the server
		ShadowDialog.getLatestDialog().findViewById(GeneralDialog.BUTTON_CONFIRM).performClick();
		// A failed download still lets the launcher go on to the guide.
		assertEquals(WelcomeActivity.class.getName(), nextStarted(start).getComponent().getClassName());
		// A further 200 ms shows that no installer is started late.
		settle(200);
		assertNull(shadowOf(start).peekNextStartedActivity());
	}

	@Test
	public void backWhileDownloadingAsksToQuit() throws Exception {
		confirmUpdate();
		// Runs the downloader's reports one at a time until the first progress, before it finishes
		String begun = start.getString(R.string.general_progress, "0");
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Stops once progress shows text other than the 0 text. runOneTask delivers one posted
		// message at a time, so the download is caught midway, and the 2000 cap stops a hang.
		for (int i = 0; progress.length() == 0 || progress.getText().toString().equals(begun); i++) {
			assertTrue(i < 2000);
			if (looper.isIdle())
				Thread.sleep(5);
			else
				looper.runOneTask();
		}
		GeneralDialog ask = back();
		assertTrue(ask.isShowing());
		// The dialog's message is the first child of its content frame.
		TextView content = (TextView) ((FrameLayout) ask.findViewById(R.id.parentdialog_content_FrameLayout)).getChildAt(0);
		assertEquals(start.getString(R.string.update_exit), content.getText().toString());
		// Cancel keeps both the download and the activity running.
		ask.findViewById(GeneralDialog.BUTTON_CANCEL).performClick();
		assertFalse(start.isFinishing());
		// Confirming quits: the activity finishes, and the settle below shows that neither the
		// installer nor another screen follows.
		back().findViewById(GeneralDialog.BUTTON_CONFIRM).performClick();
		assertTrue(start.isFinishing());
		settle(300);
		assertNull(shadowOf(start).peekNextStartedActivity());
	}
}
