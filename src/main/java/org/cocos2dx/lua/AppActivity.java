/*
 * Serves as the game's Cocos2d-x activity. On creation it hands itself to FSdkManager's singleton,
 * and it passes every activity result on to that singleton after the engine's own handling.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FSdkManager.getInstance().init(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
