// Stand-in for React Native's NoSuchKeyException: a map was read at a key it doesn't hold.
package com.facebook.react.bridge;

public class NoSuchKeyException extends RuntimeException {
  public NoSuchKeyException(String msg) {
    super(msg);
  }
}
