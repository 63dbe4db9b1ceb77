// Stand-in for React Native's ReadableNativeArray, backed by a Java list instead of native memory.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class ReadableNativeArray implements ReadableArray {
  protected final List<Object> mList = new ArrayList<>();

  @Override
  public int size() {
    return mList.size();
  }

  @Override
  public boolean isNull(int index) {
    return mList.get(index) == null;
  }

  @Override
  public boolean getBoolean(int index) {
    return (Boolean) mList.get(index);
  }

  @Override
  public double getDouble(int index) {
    return ((Number) mList.get(index)).doubleValue();
  }

  @Override
  public int getInt(int index) {
    return ((Number) mList.get(index)).intValue();
  }

  @Override
  public String getString(int index) {
    return (String) mList.get(index);
  }

  @Override
  public ReadableArray getArray(int index) {
    return (ReadableArray) mList.get(index);
  }

  @Override
  public ReadableMap getMap(int index) {
    return (ReadableMap) mList.get(index);
  }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> arrayList = new ArrayList<>();
    for (Object value : mList) {
      // An int pushed stays Integer here; React Native's toArrayList gives every number as Double.
      arrayList.add(ReadableNativeMap.toJava(value));
    }
    return arrayList;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ReadableNativeArray && mList.equals(((ReadableNativeArray) other).mList);
  }

  @Override
  public int hashCode() {
    return mList.hashCode();
  }

  @Override
  public String toString() {
    return mList.toString();
  }
}
