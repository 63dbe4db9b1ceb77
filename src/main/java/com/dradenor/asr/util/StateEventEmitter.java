/*
 * Forwards recognizer state changes to JavaScript over one React Native device event named
 * stateChange. Each public method packs its arguments into an array in a fixed order, and
 * sendEvent wraps that array in a map with eventName and payload keys. The JS side therefore
 * listens on a single channel and switches on eventName. The emitter module is looked up once, in
 * the constructor, and reused for every event.
 */
package com.dradenor.asr.util;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class StateEventEmitter {
    private DeviceEventManagerModule.RCTDeviceEventEmitter mEventEmitter;

    public StateEventEmitter(ReactContext reactContext) {
        mEventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    }

    /**
     * Payload is null for onRecognizing and onCancel, so JS must handle a missing payload as well
     * as an array.
     */
    private void sendEvent(String eventName, WritableArray payload) {
        WritableMap params = Arguments.createMap();
        params.putString("eventName", eventName);
        params.putArray("payload", payload);
        mEventEmitter.emit("stateChange", params);
    }

    public void onRecognizing() {
        sendEvent("onRecognizing", null);
    }

    public void onBusy(String text) {
        WritableArray params = Arguments.createArray();
        params.pushString(text);
        sendEvent("onBusy", params);
    }

    public void onVolumeChange(int volume) {
        WritableArray params = Arguments.createArray();
        params.pushInt(volume);
        sendEvent("onVolumeChange", params);
    }

    /**
     * Order is code then message, and JS reads them by index 0 and 1.
     */
    public void onError(String code, String message) {
        WritableArray params = Arguments.createArray();
        params.pushString(code);
        params.pushString(message);
        sendEvent("onError", params);
    }

    public void onCancel() {
        sendEvent("onCancel", null);
    }

    public void onResult(String result) {
        WritableArray params = Arguments.createArray();
        params.pushString(result);
        sendEvent("onResult", params);
    }
}
