/*
 * Checks the version query and the forced upgrade against a local server. The server offers a JSON
 * version file naming versionNum and apkUrl, and an apk of a chosen size. update() calls
 * androidVersionUrl and only then opens the latch that the version handler waits on, which shows
 * the call returns before the answer. Results reach the game as forceUpdateCallback. A newer
 * version then opens an UpgradeDialog that downloads the apk and starts its installation.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import android.widget.ProgressBar;

import com.max.download.UpgradeDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class VersionTest extends GameTest {
	private HttpServer server;
	private final CountDownLatch called = new CountDownLatch(1);

	/** A version server on 127.0.0.1: its version file names versionNum, its apk has apkSize bytes; null or -1 answer 404, as does a call that still waits after 5 s. */
	private String serve(final String versionNum, final int apkSize) throws Exception {
		// Replaces any earlier server, so one test can serve several versions in turn.
		stopServer();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String url = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			boolean version = exchange.getRequestURI().getPath().equals("/comm/gmAndroidVersion");
			byte[] body = version
					? ("{\"d\":[{\"versionNum\":\"" + versionNum + "\",\"apkUrl\":\"" + url + "/app.apk\",\"content\":\"new\"}]}").getBytes()
					: new byte[Math.max(apkSize, 0)];
			// Only the version request waits on the latch; apk requests answer at once.
			boolean answered = !version || await(called);
			// The version file answers 404 for a null versionNum or a wait that timed out, and the
			// apk answers 404 for a negative size; the body is written in every case.
			exchange.sendResponseHeaders((version ? versionNum == null || !answered : apkSize < 0) ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return url;
	}

	/**
	 * An interruption counts as a timeout.
	 */
	private static boolean await(CountDownLatch latch) {
		try {
			return latch.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			return false;
		}
	}

	/** Asks for the version as the game does: the call returns before the server answers, then the answer reaches the game. */
	private void update(String url) throws Exception {
		int before = lua().size();
		FSdkManager.androidVersionUrl(url);
		// The latch opens once and stays open, so later update calls in the same test are answered
		// at once.
		called.countDown();
		// Waits for any entry beyond the count taken before the call.
		await(() -> lua().size() > before);
	}

	@After
	public void stopServer() {
		if (server != null) server.stop(0);
	}

	@Test
	public void versionComesFromTheManifest() {
		FSdkManager.getVersionCode();
		// The reported version is the app's version name, 1.0 in the test build.
		assertTrue(lua().contains("getVersionCallback[1.0]"));
		assertEquals("1.0", FSdkManager.getVersionString());
	}

	@Test
	public void newerVersionForcesTheUpdateAndInstallsTheDownload() throws Exception {
		update(serve("1.0.1", 100000));
		// 1.0.1 is newer than 1.0, so the game is told to force the update.
		assertTrue(lua().contains("forceUpdateCallback[0, true]"));
		await(() -> ShadowDialog.getLatestDialog() != null);
		UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
		// Waits for the install intent; the test expects the dialog closed by then and the bar at
		// all 100000 bytes.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertFalse(dialog.isShowing());
		assertEquals(100000, ((ProgressBar) ReflectionHelpers.getField(dialog, "progressBar")).getProgress());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file handed to the installer holds exactly the bytes served.
		assertEquals(100000, new File(install.getData().getPath()).length());
	}

	@Test
	public void sameOlderOrUnreadableVersionDoesNotUpdate() throws Exception {
		update(serve("1.0", 0));
		update(serve("0.9", 0));
		update(serve(null, 0));
		update("http://127.0.0.1:1");
		// The same version, an older one, a 404 and a refused connection all give false. The first
		// value is 0 for the two readable answers and 1 for the other two.
		assertEquals("[forceUpdateCallback[0, false], forceUpdateCallback[0, false], forceUpdateCallback[1, false], forceUpdateCallback[1, false]]", lua().toString());
	}

	@Test
	public void failedUpgradeDownloadSaysSoAndCloses() throws Exception {
		// Version 2.0 forces the update, but the apk request answers 404, so the download fails.
		update(serve("2.0", -1));
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		await(() -> !dialog.isShowing());
		assertFalse(dialog.isShowing());
		assertEquals("下载失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void compareVersionRules() throws Exception {
		// Parts compare as numbers, so 10 beats 9, and with an equal prefix the longer version is
		// newer.
		assertTrue(FSdkManager.compareVersion("1.10", "1.9") > 0);
		assertTrue(FSdkManager.compareVersion("1.2", "1.3") < 0);
		assertTrue(FSdkManager.compareVersion("1.0.1", "1.0") > 0);
		assertEquals(0, FSdkManager.compareVersion("2.1", "2.1"));
		try {
			// A null version throws, with a message that contains illegal params.
			FSdkManager.compareVersion(null, "1.0");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("illegal params"));
		}
	}
}
