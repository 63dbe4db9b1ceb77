/*
 * Builds one instance of each of the app's own native modules for every React context it is asked
 * about, and offers no native views.
 */
package com.calvodor;

import com.dradenor.push.PushModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import im.shimo.baidumjt.RNBaiduMjtModule;
import shareImage.ShareImage;
import startCheck.StartCheckModule;
import telneBex.apkUtil.ApkModule;
import telneBex.newUpdate.NewUpdateModule;
import tim.TimModul;
import update.Update;

/**
 * Registers the app's own modules, which have no package of their own.
 */
public class MainPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Every module gets the same context. A module added to the app reaches JS only once it is
    // listed here, since nothing else in this package registers it.
    return Arrays.<NativeModule>asList(
        new ApkModule(reactContext),
        new ShareImage(reactContext),
        new StartCheckModule(reactContext),
        new TimModul(reactContext),
        new RNBaiduMjtModule(reactContext),
        new PushModule(reactContext),
        new Update(reactContext),
        new NewUpdateModule(reactContext)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // Empty, so React Native finds no view managers in this package.
    return Collections.emptyList();
  }
}
