// Stand-in for React Native's ThemedReactContext: the context a view manager creates its views in.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
  private final ReactApplicationContext mReactApplicationContext;

  public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
    // React Native shares the application context's modules here; this stub does not, so
    // hasCatalystInstance gives false.
    super(base);
    mReactApplicationContext = reactApplicationContext;
  }

  public ReactApplicationContext getReactApplicationContext() {
    return mReactApplicationContext;
  }

  @Override
  public android.app.Activity getCurrentActivity() {
    return mReactApplicationContext.getCurrentActivity();
  }

  @Override
  public <T> T getJSModule(Class<T> jsInterface) {
    return mReactApplicationContext.getJSModule(jsInterface);
  }

  @Override
  public void addLifecycleEventListener(com.facebook.react.bridge.LifecycleEventListener listener) {
    mReactApplicationContext.addLifecycleEventListener(listener);
  }
}
