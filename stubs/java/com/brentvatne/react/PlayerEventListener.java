// Replacement for the project's fork of react-native-video: PlayerEventListener, told the player's
// states and errors.
package com.brentvatne.react;

public interface PlayerEventListener {
  /**
   * playbackState: 0 preparing or buffering, 1 ready, 2 ended, any other value an error.
   */
  void onPlayerStateChanged(boolean playWhenReady, int playbackState);

  void onPlayerError(PlaybackException e);
}
