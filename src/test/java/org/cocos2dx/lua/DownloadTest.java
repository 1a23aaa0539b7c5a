/*
 * Checks FSdkManager's video download against a local HTTP server. The server sends 300000 zero
 * bytes for /video.mp4 and 404 for any other path, and counts every request. The game passes one
 * comma-separated string: target directory, file URL and lesson name. Progress reaches the game as
 * downLoadFinishCallback percentages. A record stored under lesson and file name lets
 * checkdownloadpro report progress, and a repeated download completes without a second request.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends GameTest {
	private HttpServer server;
	private int requests;
	private String dir;
	private String url;

	@Before
	public void serveVideo() throws Exception {
		// Marks external storage as mounted, so code that requires it can go ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = app.getFilesDir().getPath() + "/videos";
		// Port 0 takes any free port; the URL is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests++;
			boolean found = exchange.getRequestURI().getPath().equals("/video.mp4");
			// A length of -1 tells HttpExchange that no body follows, as the 404 needs.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? 300000 : -1);
			if (found) exchange.getResponseBody().write(new byte[300000]);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void videoDownloadsWithRisingProgressOnceOnly() throws Exception {
		FSdkManager.onlinedownvideo(dir + "," + url + "/video.mp4,lesson1");
		// Waits until 100 has been logged twice before reading the whole sequence.
		await(() -> Collections.frequency(lua(), "downLoadFinishCallback[100]") == 2);
		List<Integer> progress = new ArrayList<Integer>();
		// Strips every non-digit from each logged call, so downLoadFinishCallback[100] yields 100;
		// this test logs only progress calls.
		for (String call : lua()) progress.add(Integer.valueOf(call.replaceAll("\\D", "")));
		assertTrue(progress.size() > 2);
		for (int i = 1; i < progress.size(); i++) assertTrue(progress.get(i) >= progress.get(i - 1));
		assertEquals(300000, new File(dir, "video.mp4").length());
		// Clears the log so the second run's calls are seen on their own.
		ShadowLog.clear();
		FSdkManager.onlinedownvideo(dir + "," + url + "/video.mp4,lesson1");
		awaitLua("downLoadFinishCallback[100]");
		// The second run reports 100 without reaching the server, which has still counted only one
		// request.
		assertEquals(1, requests);
	}

	@Test
	public void failedDownloadShowsAToast() throws Exception {
		FSdkManager.onlinedownvideo(dir + "," + url + "/missing.mp4,lesson2");
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("下载失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void progressCheckHandsTheRecordedPercentage() throws Exception {
		FSdkManager.checkdownloadpro(dir + "," + url + "/clip.mp4,lesson3");
		awaitLua("checkDownLoadCallback[0]");
		// The record under lesson<=>file holds two numbers; 200,100 gives 50, the second as a
		// percentage of the first.
		app.getSharedPreferences("download", 0).edit().putString("lesson3<=>clip.mp4", "200,100").commit();
		FSdkManager.checkdownloadpro(dir + "," + url + "/clip.mp4,lesson3");
		awaitLua("checkDownLoadCallback[50]");
	}
}
