/*
 * Checks the push path through the game's activity. A MESSAGE_RECEIVED_ACTION broadcast becomes a
 * toast with a message line and, only when extras were sent, an extras line.
 * __getJpushStringCallback hands its string to the game as one logged call.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppActivityTest extends GameTest {
	@Test
	public void startRegistersThePushReceiverAndHandsTheActivityOn() {
		app.sendBroadcast(new Intent(FSdkManager.MESSAGE_RECEIVED_ACTION).putExtra("message", "hi").putExtra("extras", "{\"k\":1}"));
		lua();
		assertEquals("推送消息＝message : hi\nextras : {\"k\":1}\n", ShadowToast.getTextOfLatestToast());
		// Without the extras extra, the toast keeps only the message line.
		app.sendBroadcast(new Intent(FSdkManager.MESSAGE_RECEIVED_ACTION).putExtra("message", "hi"));
		lua();
		assertEquals("推送消息＝message : hi\n", ShadowToast.getTextOfLatestToast());
		FSdkManager.__getJpushStringCallback("hi");
		assertEquals(Arrays.asList("getJpushStringCallback[hi]"), lua());
	}
}
