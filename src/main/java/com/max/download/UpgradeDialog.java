/*
 * Downloads a new apk while a dialog shows its progress, then opens the system installer on the
 * file. onCreate builds a horizontal progress bar that the user cannot cancel and starts
 * download() on a new thread. download() streams apkUrl into upgrade.apk in the app's external
 * files directory and adds each chunk's size to the bar. The handler carries the rest back to its
 * own thread. On success it gets empty message 1 and then the install intent. On an IOException it
 * gets a toast and a dismiss.
 */
package com.max.download;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/** 升级对话框: 下载新版本的apk, 显示进度, 完成后打开安装界面 */
public class UpgradeDialog extends Dialog {
	/**
	 * Only route back from the download thread. Both outcomes are posted here, so they run in
	 * order on the handler's thread.
	 */
	private final Handler handler;
	private final String apkUrl;
	private ProgressBar progressBar;

	public UpgradeDialog(Context context, Handler handler, String apkUrl) {
		super(context);
		this.handler = handler;
		this.apkUrl = apkUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("正在下载新版本");
		setCancelable(false);
		// The horizontal style gives a bar with a settable max and progress; the default style
		// would be an indeterminate spinner.
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		setContentView(progressBar);
		// Android throws NetworkOnMainThreadException for network I/O on the main thread, so the
		// download runs on its own thread.
		new Thread(new Runnable() {
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		// The name is fixed, so each upgrade overwrites the file left by the last one.
		final File apk = new File(getContext().getExternalFilesDir(null), "upgrade.apk");
		try {
			URLConnection connection = new URL(apkUrl).openConnection();
			// The max is the byte count the server declares, so the chunk sizes added below fill
			// the bar exactly; for example, 100000 declared bytes end at progress 100000.
			progressBar.setMax(connection.getContentLength());
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				progressBar.incrementProgressBy(count);
			}
			out.close();
			in.close();
			// Both the message and the install runnable go through the same handler, so message 1
			// is handled before the installer starts.
			handler.sendEmptyMessage(1);
			handler.post(new Runnable() {
				public void run() {
					Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// A dialog's context need not be an activity, and starting an activity from a
					// non-activity context requires FLAG_ACTIVITY_NEW_TASK.
					getContext().startActivity(install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			});
		} catch (IOException e) {
			// The toast and dismiss are posted to the handler because they must not run on the
			// download thread.
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(getContext(), "下载失败!", Toast.LENGTH_LONG).show();
					dismiss();
				}
			});
		}
	}
}
