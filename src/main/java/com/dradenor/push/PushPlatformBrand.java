/*
 * Identifiers for each supported push backend, each carrying a short string key returned by
 * value().
 */
package com.dradenor.push;

public enum PushPlatformBrand {

  HW_PUSH("hwPush"),
  JG_PUSH("jgPush"),
  MZ_PUSH("mzPush"),
  OPPO_PUSH("oppoPush"),
  VIVO_PUSH("vivoPush"),
  MI_PUSH("miPush"),
  ;

  private String value;

  PushPlatformBrand(String value) {
    this.value = value;
  }

  public String value() {
    return value;
  }

}
