// Stand-in for React Native's ReactApplication (React Native's Java side is not served in a form that runs on the JVM).
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
