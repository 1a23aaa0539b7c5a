/*
 * Serves as the base of the Robolectric tests. Each test begins with a freshly set-up AppActivity,
 * and each game call appears as one log entry under the tag lua. lua() drains the main looper
 * first, so callbacks posted there are counted. await() polls for what background threads cause.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the game's activity as the engine does; lua() is what FSdkManager handed the game. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected AppActivity app;

	@Before
	public void startGame() {
		app = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	protected static List<String> lua() {
		// Runs the queued main-looper tasks first, so that posted callbacks have logged before the
		// log is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lua")) calls.add(item.msg);
		return calls;
	}

	/** Waits, up to 10 s, for what a background thread brings about on the main looper. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// 500 rounds with a 20 ms sleep give the 10 s. On timeout the loop just returns, so
		// callers must assert afterwards.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			Thread.sleep(20);
		}
	}

	protected static void awaitLua(String call) throws InterruptedException {
		await(() -> lua().contains(call));
		// await gives up silently, so this assertion is what fails the test, and its message lists
		// the calls that were seen.
		assertTrue(call + " not in " + lua(), lua().contains(call));
	}
}
