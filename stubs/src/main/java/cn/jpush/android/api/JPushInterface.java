// Stand-in for the JPush SDK: no push service here; it keeps the alias and tags it is given and answers with resultCode.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
	/** The last alias and tags set. */
	public static String alias;
	public static Set<String> tags;
	/** Code passed to the callbacks: 0 is success, 6002 a timeout. */
	public static int resultCode = 0;

	public static void setDebugMode(boolean debug) {}

	/**
	 * Does nothing in this stub, unlike the JPush SDK, whose init starts the push service for the
	 * app.
	 */
	public static void init(Context context) {}

	public static void resumePush(Context context) {}

	public static void onResume(Context context) {}

	public static void onPause(Context context) {}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		answer(callback, alias, null);
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.tags = tags;
		answer(callback, null, tags);
	}

	/** Posts the callback to the main looper with the current resultCode. */
	private static void answer(final TagAliasCallback callback, final String alias, final Set<String> tags) {
		final int code = resultCode;
		if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(code, alias, tags));
	}
}
