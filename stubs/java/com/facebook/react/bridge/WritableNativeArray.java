// Stand-in for React Native's WritableNativeArray, backed by a Java list.
package com.facebook.react.bridge;

public class WritableNativeArray extends ReadableNativeArray implements WritableArray {
  @Override
  public void pushNull() {
    mList.add(null);
  }

  @Override
  public void pushBoolean(boolean value) {
    mList.add(value);
  }

  @Override
  public void pushDouble(double value) {
    mList.add(value);
  }

  @Override
  public void pushInt(int value) {
    mList.add(value);
  }

  @Override
  public void pushString(String value) {
    mList.add(value);
  }

  @Override
  public void pushArray(ReadableArray array) {
    // React Native rejects arrays that are not native; this stub takes any.
    mList.add(array);
  }

  @Override
  public void pushMap(ReadableMap map) {
    mList.add(map);
  }
}
