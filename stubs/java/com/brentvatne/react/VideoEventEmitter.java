// Replacement for the project's fork of react-native-video: VideoEventEmitter, sends what the
// fullscreen controls changed, and fullscreen's opening and closing, to JS, each event carrying the
// view's id as "target". The React Native stand-in has no view-event channel, so the events go
// through RCTDeviceEventEmitter.
package com.brentvatne.react;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class VideoEventEmitter {
  public static final String EVENT_MUTE = "onVideoMute";
  public static final String EVENT_PLAY = "onVideoPlay";
  public static final String EVENT_PAUSE = "onVideoPause";
  public static final String EVENT_MOBILE_PLAY_ENABLE = "onVideoMobilePlayEnable";
  public static final String EVENT_FULLSCREEN_DID_PRESENT = "onFullscreenPlayerDidPresent";
  public static final String EVENT_FULLSCREEN_DID_DISMISS = "onFullscreenPlayerDidDismiss";

  private final ReactContext mReactContext;
  private final View mView;

  VideoEventEmitter(ReactContext reactContext, View view) {
    mReactContext = reactContext;
    mView = view;
  }

  public void mute(boolean muted) {
    WritableMap event = event();
    event.putBoolean("muted", muted);
    emit(EVENT_MUTE, event);
  }

  public void play() {
    emit(EVENT_PLAY, event());
  }

  public void pause() {
    emit(EVENT_PAUSE, event());
  }

  public void mobilePlayEnable() {
    WritableMap event = event();
    event.putBoolean("mobilePlayEnable", true);
    emit(EVENT_MOBILE_PLAY_ENABLE, event);
  }

  public void fullscreenDidPresent() {
    emit(EVENT_FULLSCREEN_DID_PRESENT, event());
  }

  public void fullscreenDidDismiss() {
    emit(EVENT_FULLSCREEN_DID_DISMISS, event());
  }

  private WritableMap event() {
    WritableMap event = Arguments.createMap();
    event.putInt("target", mView.getId());
    return event;
  }

  private void emit(String name, WritableMap event) {
    mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(name, event);
  }
}
