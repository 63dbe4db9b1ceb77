// Stand-in for Meizu's SubTagsStatus: the outcome of a tag subscription.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
  public String code;
  public String message;

  public SubTagsStatus(String code, String message) {
    this.code = code;
    this.message = message;
  }
}
