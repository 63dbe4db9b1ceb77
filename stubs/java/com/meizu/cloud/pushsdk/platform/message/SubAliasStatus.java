// Stand-in for Meizu's SubAliasStatus: the outcome of an alias subscription.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
  public String code;
  public String message;

  public SubAliasStatus(String code, String message) {
    this.code = code;
    this.message = message;
  }
}
