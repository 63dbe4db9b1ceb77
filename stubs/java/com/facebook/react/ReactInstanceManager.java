// Stand-in for React Native's ReactInstanceManager: builds one ReactApplicationContext for the
// application and creates every native module and view manager of the host's packages.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
  private final ReactApplicationContext mReactContext;
  private final List<ViewManager> mViewManagers = new ArrayList<>();

  ReactInstanceManager(Application application, List<ReactPackage> packages) {
    mReactContext = new ReactApplicationContext(application);
    Map<String, NativeModule> modules = new LinkedHashMap<>();
    mReactContext.initializeWithInstance(modules);
    for (ReactPackage reactPackage : packages) {
      for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
        if (modules.containsKey(module.getName()) && !module.canOverrideExistingModule()) {
          throw new IllegalStateException("Native module " + module.getName() + " tried to override an existing module");
        }
        modules.put(module.getName(), module);
      }
      mViewManagers.addAll(reactPackage.createViewManagers(mReactContext));
    }
  }

  /**
   * React Native gives null until the context is built in the background; this stub builds it in
   * the constructor.
   */
  public ReactApplicationContext getCurrentReactContext() {
    return mReactContext;
  }

  public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext reactContext) {
    return mViewManagers;
  }

  public void onHostResume(Activity activity) {
    mReactContext.onHostResume(activity);
  }

  public void onHostPause() {
    mReactContext.onHostPause();
  }

  public void onHostDestroy(Activity activity) {
    mReactContext.onHostDestroy(activity);
  }
}
