/*
 * Called on the UI thread, the task runs at once; Cocos2d-x queues it on its GL view instead.
 */
package org.cocos2dx.lib;

import android.app.Activity;

/** Stand-in for the Cocos2d-x engine's activity: no GL thread runs here, so runOnGLThread runs the task on the UI thread. */
public class Cocos2dxActivity extends Activity {
	public void runOnGLThread(Runnable task) {
		runOnUiThread(task);
	}
}
