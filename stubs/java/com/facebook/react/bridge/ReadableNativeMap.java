// Stand-in for React Native's ReadableNativeMap, backed by a Java map instead of native memory.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReadableNativeMap implements ReadableMap {
  protected final Map<String, Object> mMap = new LinkedHashMap<>();

  @Override
  public boolean hasKey(String name) {
    return mMap.containsKey(name);
  }

  @Override
  public boolean isNull(String name) {
    return mMap.get(name) == null;
  }

  @Override
  public boolean getBoolean(String name) {
    return (Boolean) mMap.get(name);
  }

  @Override
  public double getDouble(String name) {
    return ((Number) mMap.get(name)).doubleValue();
  }

  @Override
  public int getInt(String name) {
    return ((Number) mMap.get(name)).intValue();
  }

  @Override
  public String getString(String name) {
    // Other getters skip this key check: a missing key gives null or an unboxing failure, where
    // React Native throws NoSuchKeyException.
    if (!mMap.containsKey(name)) {
      throw new NoSuchKeyException(name);
    }
    return (String) mMap.get(name);
  }

  @Override
  public ReadableArray getArray(String name) {
    return (ReadableArray) mMap.get(name);
  }

  @Override
  public ReadableMap getMap(String name) {
    return (ReadableMap) mMap.get(name);
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> hashMap = new HashMap<>();
    for (Map.Entry<String, Object> entry : mMap.entrySet()) {
      // An int put stays Integer here; React Native returns numbers as Double.
      hashMap.put(entry.getKey(), toJava(entry.getValue()));
    }
    return hashMap;
  }

  @Override
  public Iterator<Map.Entry<String, Object>> getEntryIterator() {
    return mMap.entrySet().iterator();
  }

  static Object toJava(Object value) {
    if (value instanceof ReadableMap) {
      return ((ReadableMap) value).toHashMap();
    }
    if (value instanceof ReadableArray) {
      return ((ReadableArray) value).toArrayList();
    }
    return value;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ReadableNativeMap && mMap.equals(((ReadableNativeMap) other).mMap);
  }

  @Override
  public int hashCode() {
    return mMap.hashCode();
  }

  @Override
  public String toString() {
    return mMap.toString();
  }
}
