// Stand-in for React Native's ReadableMap: a JS object handed to Java.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public interface ReadableMap {
  boolean hasKey(String name);

  boolean isNull(String name);

  boolean getBoolean(String name);

  double getDouble(String name);

  int getInt(String name);

  String getString(String name);

  ReadableArray getArray(String name);

  ReadableMap getMap(String name);

  HashMap<String, Object> toHashMap();

  Iterator<Map.Entry<String, Object>> getEntryIterator();
}
