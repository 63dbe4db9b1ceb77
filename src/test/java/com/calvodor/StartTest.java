/*
 * Checks what starting MainActivity does: the React host registers the app's native modules, and
 * the static activity accessors point at the new activity. Storage permissions are requested and
 * their result is reported to JS. A downloaded JS bundle is dropped when the previous start never
 * reached JS. The reactContext helper is shared with the other test classes, which use it to reach
 * native modules and emitted events.
 */
package com.calvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  /**
   * Returns the current React context of MainApplication's host; callers set up an activity first
   * so that the context exists.
   */
  static ReactApplicationContext reactContext(MainActivity activity) {
    return ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
  }

  @Test
  public void startRegistersModulesAndReportsPermissions() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ReactApplicationContext context = reactContext(activity);
    Set<String> names = new HashSet<>();
    for (NativeModule module : context.getNativeModules()) {
      names.add(module.getName());
    }
    // containsAll rather than equality, so other registered modules do not break the check; the
    // message lists the names found.
    assertTrue(names.toString(), names.containsAll(List.of("ApkModule", "ShareImage", "startCheck", "TIM")));
    assertEquals(activity, MainActivity.getMainActivity());
    assertEquals(activity, MainApplication.getsActivity());

    String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    assertEquals(Set.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), Set.of(asked));
    int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    // Request code 1 with every permission granted reports the result to JS and leaves the
    // activity open.
    activity.onRequestPermissionsResult(1, asked, granted);
    Pair<String, Object> event = context.getEmittedEvents().get(context.getEmittedEvents().size() - 1);
    assertEquals("requestPermission", event.first);
    // Each permission maps to its result as a string, and "0" is PERMISSION_GRANTED.
    assertEquals("0", ((ReadableMap) event.second).getString(asked[0]));
    assertFalse(activity.isFinishing());

    MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
    // A second activity gets one denial among its results, which makes it finish.
    second.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
    assertTrue("a denial closes the activity", second.isFinishing());
  }

  @Test
  public void startMarkerLeftInPlaceDropsTheDownloadedBundle() throws Exception {
    ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
    // main.jsbundle in the files folder is what a later start keeps or drops.
    File bundle = new File(first.get().getFilesDir(), "main.jsbundle");
    assertTrue(bundle.createNewFile());
    // JS reached startCheck.deleteFile: the next start keeps the bundle.
    reactContext(first.get()).getNativeModule(startCheck.StartCheckModule.class).deleteFile();
    Robolectric.buildActivity(MainActivity.class).setup();
    assertTrue(bundle.exists());
    // This start never reached JS: the next one drops the bundle.
    Robolectric.buildActivity(MainActivity.class).setup();
    assertFalse(bundle.exists());
  }
}
