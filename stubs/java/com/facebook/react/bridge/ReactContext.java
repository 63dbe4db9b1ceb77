// Stand-in for React Native's ReactContext: the context that native modules share. Events sent to
// JS are kept in order, so a run can read what JS would receive.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
  private Map<String, NativeModule> mNativeModules;
  private Activity mCurrentActivity;
  private final List<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArrayList<>();
  /** Every event emitted to JS: its name and payload, in order. */
  private final List<Pair<String, Object>> mEmittedEvents = new CopyOnWriteArrayList<>();
  private final DeviceEventManagerModule.RCTDeviceEventEmitter mEmitter =
      (eventName, data) -> mEmittedEvents.add(Pair.create(eventName, data));

  public ReactContext(Context base) {
    super(base);
  }

  public void initializeWithInstance(Map<String, NativeModule> nativeModules) {
    mNativeModules = nativeModules;
  }

  public boolean hasCatalystInstance() {
    return mNativeModules != null;
  }

  @SuppressWarnings("unchecked")
  public <T> T getJSModule(Class<T> jsInterface) {
    // React Native proxies any registered JS module; this stub serves only the device event
    // emitter, which records events instead of sending them, and throws for others.
    if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
      return (T) mEmitter;
    }
    throw new IllegalArgumentException("No JS module " + jsInterface.getName());
  }

  public List<Pair<String, Object>> getEmittedEvents() {
    return mEmittedEvents;
  }

  public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    for (NativeModule module : mNativeModules.values()) {
      if (nativeModuleInterface.isInstance(module)) {
        return nativeModuleInterface.cast(module);
      }
    }
    return null;
  }

  public Collection<NativeModule> getNativeModules() {
    return new ArrayList<>(mNativeModules.values());
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity;
  }

  /**
   * Unlike React Native, a listener added while the host is resumed gets no immediate
   * onHostResume.
   */
  public void addLifecycleEventListener(LifecycleEventListener listener) {
    mLifecycleEventListeners.add(listener);
  }

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    mLifecycleEventListeners.remove(listener);
  }

  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
    for (LifecycleEventListener listener : mLifecycleEventListeners) {
      listener.onHostResume();
    }
  }

  public void onHostPause() {
    for (LifecycleEventListener listener : mLifecycleEventListeners) {
      listener.onHostPause();
    }
  }

  public void onHostDestroy(Activity activity) {
    if (mCurrentActivity == activity) {
      mCurrentActivity = null;
    }
    for (LifecycleEventListener listener : mLifecycleEventListeners) {
      listener.onHostDestroy();
    }
  }

  public void runOnUiQueueThread(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}
