/*
 * Because each callback is shadowed, FSdkManager's calls reach Log.i rather than Lua, so tests
 * read them from the log.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.Arrays;

import org.cocos2dx.lua.FSdkManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the game's Lua side: Robolectric's shadow of FSdkManager's native callbacks, each logged with its arguments under the tag "lua". */
@Implements(FSdkManager.class)
public class LuaCallbacks {
	/**
	 * A call logs its name and then its arguments in brackets, so forceUpdateCallback(3, true)
	 * logs "forceUpdateCallback[3, true]".
	 */
	private static void log(String name, Object... args) {
		Log.i("lua", name + Arrays.toString(args));
	}
	@Implementation protected static void logoutGameWithSdk() { log("logoutGameWithSdk"); }
	@Implementation protected static void tickHeartCallback() { log("tickHeartCallback"); }
	@Implementation protected static void getTimeCallback(String time) { log("getTimeCallback", time); }
	@Implementation protected static void getVersionCallback(String version) { log("getVersionCallback", version); }
	@Implementation protected static void forceUpdateCallback(int code, boolean update) { log("forceUpdateCallback", code, update); }
	@Implementation protected static void getlocationCallback(String straddr, String strla, String strlo) { log("getlocationCallback", straddr, strla, strlo); }
	@Implementation protected static void getJpushStringCallback(String pushString) { log("getJpushStringCallback", pushString); }
	@Implementation protected static void onLoginSdkFinish(String loginFinishString) { log("onLoginSdkFinish", loginFinishString); }
	@Implementation protected static void refershMessageNum(int messageNum) { log("refershMessageNum", messageNum); }
	@Implementation protected static void addfreid(String userId) { log("addfreid", userId); }
	@Implementation protected static void qrcodeviewcontrellCallback(String capreturlstring) { log("qrcodeviewcontrellCallback", capreturlstring); }
	@Implementation protected static void downLoadFinishCallback(String result) { log("downLoadFinishCallback", result); }
	@Implementation protected static void checkDownLoadCallback(String fileinfo) { log("checkDownLoadCallback", fileinfo); }
}
