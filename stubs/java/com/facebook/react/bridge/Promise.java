// Stand-in for React Native's Promise: how a module method settles a JS promise.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code);

  void reject(String code, String message);

  void reject(String code, String message, Throwable throwable);

  void reject(Throwable throwable);
}
