// Stand-in for React Native's PromiseImpl: records how the promise was first settled, so a run can
// read what JS would receive; later settles are ignored, as React Native does.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
  public boolean settled;
  public boolean resolved;
  public Object value;
  public String code;
  public String message;
  public Throwable throwable;

  @Override
  public void resolve(Object value) {
    if (settled) {
      return;
    }
    settled = resolved = true;
    this.value = value;
  }

  @Override
  public void reject(String code) {
    reject(code, null, null);
  }

  @Override
  public void reject(String code, String message) {
    reject(code, message, null);
  }

  @Override
  public void reject(Throwable throwable) {
    reject(null, throwable.getMessage(), throwable);
  }

  @Override
  public void reject(String code, String message, Throwable throwable) {
    if (settled) {
      return;
    }
    settled = true;
    // A null code stays null here; React Native sends EUNSPECIFIED to JS.
    this.code = code;
    this.message = message;
    this.throwable = throwable;
  }
}
