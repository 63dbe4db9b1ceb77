/*
 * Hands React Native the HTTP cache proxy module and no views.
 */
package com.dradenor.httpproxy;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers RNHttpCacheProxyModule, whose constructor only this package can reach.
 */
public class RNHttpCacheProxyPackage implements ReactPackage {
	@Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
		// singletonList gives an immutable list holding one new module built for this context.
		return Collections.<NativeModule>singletonList(new RNHttpCacheProxyModule(reactContext));
	}

	@Override
	public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
		// An immutable empty list, so no native views are supplied.
		return Collections.emptyList();
	}
}
