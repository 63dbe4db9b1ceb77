// Replacement for the project's fork of react-native-video: PlaybackException, a player error as its
// type (the MediaPlayer error code) and message.
package com.brentvatne.react;

public class PlaybackException extends Exception {
  private final int mType;

  public PlaybackException(int type, String message) {
    super(message);
    mType = type;
  }

  public int getType() {
    return mType;
  }
}
