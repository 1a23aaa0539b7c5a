/*
 * Checks FSdkManager's device-facing calls: location, QR scanning, date and time picking, sharing,
 * web cookies, URL encoding and the push alias. Each test triggers a call as the game would and
 * plays the user's or the system's part through Robolectric shadows. It then reads the result from
 * the lua log, the latest toast or the started intent.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.webkit.CookieManager;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zbar.lib.CaptureActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class DeviceTest extends GameTest {
	@Test
	public void locationReachesTheGameAndNoneSaysSo() {
		FSdkManager.getlocationSdk();
		AMapLocation location = new AMapLocation("gps");
		location.setLatitude(31.5);
		location.setLongitude(121.25);
		location.setCity("上海市");
		location.setAddress("人民大道200号");
		// Feeds the listener directly, as the location service would.
		FSdkManager.getInstance().locationListener.onLocationChanged(location);
		// The game receives address#city followed by latitude and longitude, separated by commas.
		assertTrue(lua().contains("getlocationCallback[人民大道200号#上海市, 31.5, 121.25]"));
		// A null location logs nothing and shows only a toast.
		FSdkManager.getInstance().locationListener.onLocationChanged(null);
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scannedQrCodeReachesTheGameAndCancelGivesNothing() throws Exception {
		FSdkManager.qrcodeviewcontrell();
		ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		// The cancelled scan is fed back both as the activity's result and straight into
		// onActivityResult with request code 6; neither logs anything.
		shadowOf(app).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		FSdkManager.getInstance().onActivityResult(6, Activity.RESULT_CANCELED, null);
		assertTrue(lua().isEmpty());
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		// Reads the scanner's private camera field in order to drive its preview callback.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A YUV 4:2:0 preview frame has width*height luminance bytes plus half as many chroma
		// bytes, hence the factor 3/2; a 640x480 preview, for example, needs 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// An all-white frame holds no code, so the scanner keeps running.
		Arrays.fill(frame, (byte) 255);
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse(scanner.isFinishing());
		BitMatrix code = new QRCodeWriter().encode("room=42", BarcodeFormat.QR_CODE, 300, 300);
		// Writes each dark module of the 300x300 code as 0 into the luminance rows at index
		// y*width+x, so the preview must be at least 300 pixels wide and high.
		for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) if (code.get(x, y)) frame[y * size.width + x] = 0;
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(scanner.isFinishing());
		// Hands the scanner's result back to the game's activity, as the system would.
		shadowOf(app).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertTrue(lua().contains("qrcodeviewcontrellCallback[room=42]"));
		assertEquals("扫描结果＝room=42", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedDateAndTimeReachTheGame() throws Exception {
		FSdkManager.gettime();
		lua();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument is zero-based, so 0 arrives as 01 in the callback.
		date.updateDate(2027, 0, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the date opens the time dialog, which is then the latest dialog.
		lua();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 7);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Hours and minutes arrive padded to two digits, so 9 and 7 become 09:07.
		awaitLua("getTimeCallback[2027-01-05 09:07]");
	}

	@Test
	public void shareSendsTheTextThroughTheChooser() {
		FSdkManager.shareSdk("一起来玩");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		// The text intent travels inside the chooser as EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("一起来玩", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void cookieIsSetAndCleanupDropsTheOldOnes() {
		FSdkManager.setWebViewCooike("http://game.test", "sid", "1", false);
		assertTrue(CookieManager.getInstance().getCookie("http://game.test").contains("sid=1"));
		// With true as the last argument, earlier cookies for the site are removed first, leaving
		// only token=2.
		FSdkManager.setWebViewCooike("http://game.test", "token", "2", true);
		assertEquals("token=2", CookieManager.getInstance().getCookie("http://game.test"));
	}

	@Test
	public void urlEncoderGivesUtf8Form() {
		// Expects the form java.net.URLEncoder gives with UTF-8: each byte of the two characters
		// percent-encoded, the space as +, and & as %26.
		assertEquals("%E4%B8%AD%E6%96%87+a%26b", FSdkManager.URLEncoder("中文 a&b"));
	}

	@Test
	public void pushAliasIsTheServerTaggedJpush() {
		FSdkManager.initjpush("http://game.test/s1");
		// The server URL itself becomes the alias, and jpush is the only tag.
		assertEquals("http://game.test/s1", JPushInterface.alias);
		assertEquals(Collections.singleton("jpush"), JPushInterface.tags);
	}
}
