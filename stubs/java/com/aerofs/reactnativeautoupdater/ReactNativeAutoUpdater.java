// Replacement for the project's fork of react-native-auto-updater, which no registry serves: only
// the member the app calls. The updater keeps the JS bundle it downloads in the app's files folder.
package com.aerofs.reactnativeautoupdater;

import android.content.Context;

import java.io.File;

public class ReactNativeAutoUpdater {
  public static final String JS_BUNDLE_LOCAL_FILE = "main.jsbundle";

  /** Deletes the downloaded JS bundle, so the app starts the one it ships with. */
  public static void deleteJsBundle(Context context) {
    File bundle = new File(context.getFilesDir(), JS_BUNDLE_LOCAL_FILE);
    if (bundle.exists()) {
      bundle.delete();
    }
  }
}
