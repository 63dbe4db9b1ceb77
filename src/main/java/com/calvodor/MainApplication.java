/*
 * Supplies React Native with its host and the packages whose native modules JS can call. It also
 * keeps the one Application instance in a static field, so static code can reach the current
 * activity. onCreate must have run before getsActivity is used.
 */
package com.calvodor;

import android.app.Activity;
import android.app.Application;

import com.brentvatne.react.ReactVideoPackage;
import com.dradenor.fastlogin.FastLoginPackage;
import com.dradenor.httpproxy.RNHttpCacheProxyPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

import telneBex.channel.ChannelPackage;

public class MainApplication extends Application implements ReactApplication {
  private static MainApplication sApplication;

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      // The packages reach React Native in this order, and the list from asList has a fixed size.
      return Arrays.<ReactPackage>asList(
          new MainPackage(),
          new ChannelPackage(),
          new FastLoginPackage(),
          new RNHttpCacheProxyPackage(),
          new ReactVideoPackage()
      );
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    sApplication = this;
  }

  /**
   * The activity that React Native currently runs in.
   */
  public static Activity getsActivity() {
    return sApplication.mReactNativeHost.getReactInstanceManager().getCurrentReactContext().getCurrentActivity();
  }
}
