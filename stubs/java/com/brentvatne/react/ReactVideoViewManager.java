// Replacement for the project's fork of react-native-video: ReactVideoViewManager, creates the
// ReactVideoView behind JS's <Video> ("RCTVideo") and applies the props the player uses.
package com.brentvatne.react;

import android.net.Uri;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Only the props below are registered; react-native-video's manager also takes props such as
 * volume, rate, resizeMode and seek, which are dropped here.
 */
public class ReactVideoViewManager extends ViewManager<ReactVideoView, Object> {
  public static final String REACT_CLASS = "RCTVideo";

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  protected ReactVideoView createViewInstance(ThemedReactContext themedReactContext) {
    return new ReactVideoView(themedReactContext);
  }

  /** src is {uri}. */
  @ReactProp(name = "src")
  public void setSrc(ReactVideoView videoView, ReadableMap src) {
    // Only the uri key is read; react-native-video's src map also carries keys such as type,
    // isNetwork and isAsset, which this ignores.
    videoView.setSrc(Uri.parse(src.getString("uri")));
  }

  @ReactProp(name = "paused")
  public void setPaused(ReactVideoView videoView, boolean paused) {
    videoView.setPausedModifier(paused);
  }

  @ReactProp(name = "muted")
  public void setMuted(ReactVideoView videoView, boolean muted) {
    videoView.setMutedModifier(muted);
  }

  @ReactProp(name = "repeat")
  public void setRepeat(ReactVideoView videoView, boolean repeat) {
    videoView.setRepeatModifier(repeat);
  }

  /** One of FullscreenMode's values. */
  @ReactProp(name = "fullscreenMode")
  public void setFullscreenMode(ReactVideoView videoView, int fullscreenMode) {
    videoView.getVideoParameters().setFullscreenMode(fullscreenMode);
  }

  /** true opens fullscreen as the player's own button does; false leaves it. */
  @ReactProp(name = "fullscreen")
  public void setFullscreen(ReactVideoView videoView, boolean fullscreen) {
    videoView.setFullscreen(fullscreen);
  }

  @ReactProp(name = "themeColor")
  public void setThemeColor(ReactVideoView videoView, String themeColor) {
    videoView.getVideoParameters().setThemeColor(themeColor);
  }

  @ReactProp(name = "title")
  public void setTitle(ReactVideoView videoView, String title) {
    videoView.getVideoParameters().setTitle(title);
  }

  @ReactProp(name = "mobilePlayEnable")
  public void setMobilePlayEnable(ReactVideoView videoView, boolean mobilePlayEnable) {
    videoView.getVideoParameters().setMobilePlayEnable(mobilePlayEnable);
  }
}
