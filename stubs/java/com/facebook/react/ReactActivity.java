// Stand-in for React Native's ReactActivity: creates the root view, starts the app under
// getMainComponentName() and makes itself the React context's current activity.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {
  protected String getMainComponentName() {
    return null;
  }

  protected ReactInstanceManager getReactInstanceManager() {
    return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ReactRootView rootView = new ReactRootView(this);
    rootView.startReactApplication(getReactInstanceManager(), getMainComponentName());
    setContentView(rootView);
    // React Native resumes the host only in onResume; this stub does so here too.
    getReactInstanceManager().onHostResume(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    getReactInstanceManager().onHostResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    getReactInstanceManager().onHostPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    getReactInstanceManager().onHostDestroy(this);
  }
}
