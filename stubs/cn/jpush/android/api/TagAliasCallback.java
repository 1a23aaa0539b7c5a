package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for the JPush client's answer to setAliasAndTags. */
public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
