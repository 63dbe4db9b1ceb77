/*
 * Starts MainApplication and MainActivity under Robolectric and prints the application class,
 * every native module and view manager the React Native host registered, and the React root view
 * the activity shows with its JS app name; it asserts nothing.
 */
package com.calvodor;

import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Android creates MainApplication and MainActivity under Robolectric, and this
 * prints what the React Native host registered and what the activity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
  @Test
  public void start() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The context comes from the host's instance manager, which activity setup has already
    // started.
    ReactApplicationContext context = StartTest.reactContext(activity);
    System.out.println("Application: " + activity.getApplication().getClass().getName());
    for (NativeModule module : context.getNativeModules()) {
      System.out.println("JS module: " + module.getName());
    }
    for (ViewManager viewManager : ((MainApplication) activity.getApplication()).getReactNativeHost()
        .getReactInstanceManager().getOrCreateViewManagers(context)) {
      System.out.println("JS view: " + viewManager.getName());
    }
    // The React root view is taken as the first child of the activity's content view.
    ReactRootView root = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    System.out.println("Activity " + activity.getLocalClassName() + " (" + activity.getTitle()
        + ") shows " + root.getClass().getSimpleName() + " running JS app '" + root.getJSModuleName() + "'");
  }
}
