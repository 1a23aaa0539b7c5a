package cn.sharesdk.share.demo;

import android.content.Context;
import android.content.Intent;

/** Stand-in for ShareSDK's share screen (not served): shares the text through Android's own send chooser, which lists the platforms itself. */
public class ShareSdkActivity {
	public static void showShare(Context context, String text, String platform, boolean silent) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(send, null));
	}
}
