/*
 * Callback passed through `NetInfo.addListener` that receives connection state as a React Native
 * map.
 */
package com.dradenor.netinfo;

import com.facebook.react.bridge.WritableMap;

public interface NetInfoListener {
    void onChanged(WritableMap state);
}
