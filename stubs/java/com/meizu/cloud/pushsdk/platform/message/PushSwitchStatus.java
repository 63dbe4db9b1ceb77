// Stand-in for Meizu's PushSwitchStatus: the outcome of switching push on or off.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
  public String code;
  public String message;

  public PushSwitchStatus(String code, String message) {
    this.code = code;
    this.message = message;
  }
}
