// Stand-in for Meizu's UnRegisterStatus: the outcome of unregistering.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
  public String code;
  public String message;

  public UnRegisterStatus(String code, String message) {
    this.code = code;
    this.message = message;
  }
}
