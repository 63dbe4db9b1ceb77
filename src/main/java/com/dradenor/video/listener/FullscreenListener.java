/*
 * Adds callbacks for entering and leaving fullscreen to React host lifecycle events.
 */
package com.dradenor.video.listener;

import com.facebook.react.bridge.LifecycleEventListener;

public interface FullscreenListener extends LifecycleEventListener {
  void onEnterFullscreen();
  void onExitFullscreen();
}
