/*
 * Registers ChannelModule with React Native as this package's only native module; the package adds
 * no view managers.
 */
package telneBex.channel;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class ChannelPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Each call builds a new module bound to the context it is given.
    return Collections.<NativeModule> singletonList(new ChannelModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  protected String getsdsfdfaUrl() {
    return "httpsdsdfate.json";
  }
}
