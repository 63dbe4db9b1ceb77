// Stand-in for Meizu's RegisterStatus: the outcome of a registration ("200" is success) and its
// push id.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
  public String code;
  public String message;
  private final String pushId;

  public RegisterStatus(String code, String message, String pushId) {
    this.code = code;
    this.message = message;
    this.pushId = pushId;
  }

  public String getCode() {
    return code;
  }

  public String getPushId() {
    return pushId;
  }
}
