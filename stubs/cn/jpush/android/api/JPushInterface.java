package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

/** Stand-in for the JPush client (not served): records and logs the alias and tags that the app gives the push service. */
public class JPushInterface {
	public static String alias;
	public static Set<String> tags;

	/**
	 * Answers the callback at once with code 0, whereas JPush answers asynchronously once its
	 * server replies.
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
		Log.i("JPush", "alias=" + alias + " tags=" + tags);
		if (callback != null) callback.gotResult(0, alias, tags);
	}
}
