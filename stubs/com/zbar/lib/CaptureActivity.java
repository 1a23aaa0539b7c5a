/*
 * The camera lives from onResume to onPause and shows its preview once the surface exists; each
 * frame is decoded whole, and frames with no code are skipped.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/** Replacement for ZBar's scanner (not served): shows the camera and decodes each preview frame with zxing; the first QR code's text goes back as the extra "result". */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private Camera camera;
	private SurfaceView preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		setContentView(preview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
	}

	@Override
	protected void onPause() {
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		} catch (ReaderException e) {
			// no QR code in this frame: wait for the next one
		}
	}
}
