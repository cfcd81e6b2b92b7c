// Stand-in for the app's news backend, launcher side: starts NewsServer, then the app under Robolectric.
package com.obmeren.shanxidianli.stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmeren.shanxidianli.options.login.StartActivity;
import com.obmeren.shanxidianli.options.request.RequestURL;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its host would: the server on a free port, RequestURL.HTTP pointed at it, then
 * StartActivity, following each started activity until none is started. Prints the screen reached
 * and the texts it shows. Run with: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		NewsServer server = new NewsServer(new File("stubs/server/data"));
		server.start(0);
		RequestURL.HTTP = server.url();
		System.out.println("News server at " + server.url());
		try {
			Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
			for (int hops = 0; hops < 5; hops++) {
				settle(activity);
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next == null || next.getComponent() == null)
					break;
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				System.out.println(activity.getClass().getSimpleName() + " -> " + cls.getSimpleName());
				activity = Robolectric.buildActivity(cls, next).setup().get();
			}
			System.out.println("Screen: " + activity.getClass().getName());
			print(activity.getWindow().getDecorView());
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("Dialog:");
				print(dialog.getWindow().getDecorView());
			}
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper for up to 3 seconds, or until the activity starts another. */
	private static void settle(Activity activity) throws InterruptedException {
		for (int i = 0; i < 30 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
	}

	/** Prints the text of every shown TextView under the view. */
	private static void print(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
