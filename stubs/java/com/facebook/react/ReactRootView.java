// Stand-in for React Native's ReactRootView: the view that JS renders the named app into. No JS
// runs here, so it stays empty and keeps the component name it was started with.
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
  private ReactInstanceManager mReactInstanceManager;
  private String mJSModuleName;

  public ReactRootView(Context context) {
    super(context);
  }

  public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
    mReactInstanceManager = reactInstanceManager;
    mJSModuleName = moduleName;
  }

  public String getJSModuleName() {
    return mJSModuleName;
  }

  public ReactInstanceManager getReactInstanceManager() {
    return mReactInstanceManager;
  }
}
