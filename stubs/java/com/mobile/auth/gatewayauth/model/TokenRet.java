// Stand-in for the number-auth SDK's TokenRet: one result of a token request as fastjson writes
// and reads it (code, msg, token, vendorName).
package com.mobile.auth.gatewayauth.model;

public class TokenRet {
  private String code;
  private String msg;
  private String token;
  private String vendorName;

  public TokenRet() {
  }

  public TokenRet(String code, String msg, String vendorName) {
    this.code = code;
    this.msg = msg;
    this.vendorName = vendorName;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getVendorName() {
    return vendorName;
  }

  public void setVendorName(String vendorName) {
    this.vendorName = vendorName;
  }
}
