// Stand-in for React Native's Arguments: makes the maps and arrays that cross the bridge.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableArray createArray() {
    return new WritableNativeArray();
  }

  /** A JS object as the bridge hands it over: nested maps and lists become native maps and arrays. */
  public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
    WritableNativeMap nativeMap = new WritableNativeMap();
    for (Map.Entry<String, Object> entry : map.entrySet()) {
      nativeMap.mMap.put(entry.getKey(), fromJava(entry.getValue()));
    }
    return nativeMap;
  }

  public static WritableNativeArray makeNativeArray(List<?> list) {
    WritableNativeArray nativeArray = new WritableNativeArray();
    for (Object value : list) {
      nativeArray.mList.add(fromJava(value));
    }
    return nativeArray;
  }

  @SuppressWarnings("unchecked")
  private static Object fromJava(Object value) {
    if (value instanceof Map) {
      return makeNativeMap((Map<String, Object>) value);
    }
    if (value instanceof List) {
      return makeNativeArray((List<?>) value);
    }
    return value;
  }
}
