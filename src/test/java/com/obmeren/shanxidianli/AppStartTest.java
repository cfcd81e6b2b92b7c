/*
 * Drives the launcher StartActivity against the NewsServer and checks where it goes next. The
 * release the server offers decides whether an update dialog holds the launcher. The
 * "guide"/"first" preference then decides between WelcomeActivity and MainActivity. Each test
 * builds the activity and waits on the main looper through nextStarted or waitFor, because the
 * version check replies asynchronously.
 */
package com.obmeren.shanxidianli;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.obmeren.shanxidianli.options.MainActivity;
import com.obmeren.shanxidianli.options.login.StartActivity;
import com.obmeren.shanxidianli.options.login.WelcomeActivity;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.view.dialog.GeneralDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The application and the launcher's start-up check. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

	@Test
	public void applicationAndLauncherComeUp() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MobileApplication);
		// Offers release 1.0 instead of the server's default, so the check finds no update and the
		// launcher moves straight on.
		server.setRelease("1", "1.0", "");
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = nextStarted(start);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
		// The version check must be the server's first request; requests is kept in arrival order.
		assertEquals("/dianli/m/version-1001.html", server.requests.get(0).path);
	}

	@Test
	public void laterRunGoesToMain() throws Exception {
		server.setRelease("1", "1.0", "");
		// commit writes synchronously, so the flag is stored before the launcher reads it; with
		// first false the guide is skipped.
		RuntimeEnvironment.getApplication().getSharedPreferences("guide", Context.MODE_PRIVATE)
				.edit().putBoolean("first", false).commit();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(start).getComponent().getClassName());
	}

	@Test
	public void newerVersionShowsDialogAndCancelGoesOn() throws Exception {
		// No setRelease here: the server's default release is newer (titled 2.0), so the launcher
		// stops at a dialog instead of moving on.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		GeneralDialog dialog = (GeneralDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本：2.0",
				((TextView) dialog.findViewById(R.id.parentdialog_title_TextView)).getText().toString());
		// Cancelling declines the update and the launcher proceeds to the guide as on a first run.
		dialog.findViewById(GeneralDialog.BUTTON_CANCEL).performClick();
		assertEquals(WelcomeActivity.class.getName(), nextStarted(start).getComponent().getClassName());
	}
}
