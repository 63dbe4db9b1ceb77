/*
 * Forwards the intent that launched it to WeChatModule.handleIntent, then finishes immediately
 * without showing any screen.
 */
package com.calvodor.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

/**
 * 支付返回的中间 Activity
 */
public class WXPayEntryActivity extends Activity   {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeChatModule.handleIntent(getIntent());
		finish();
	}
}
