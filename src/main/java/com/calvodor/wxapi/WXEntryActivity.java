/*
 * Hands its launching intent to WeChatModule.handleIntent and finishes at once, so it never shows
 * a screen of its own.
 */
package com.calvodor.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

/**
 * 处理登录授权回调的中间 Activity。
 */
public class WXEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeChatModule.handleIntent(getIntent());
		finish();
	}
}
