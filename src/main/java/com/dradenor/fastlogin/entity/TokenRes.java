/*
 * Holds one login result as four strings and turns it into a React Native map. The result is built
 * either from a TokenResCode, for results produced locally, or from the gateway SDK's TokenRet,
 * whose token, code, message and vendor name it copies.
 */
package com.dradenor.fastlogin.entity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.dradenor.fastlogin.constant.TokenResCode;

public class TokenRes {
    private String carrierName;
    private String msg;
    private String token;
    private String code;

    public TokenRes(TokenResCode code, String carrierName) {
        this.msg   = code.msg();
        this.code  = code.code();
        // A result built from a code has no token, so the map gets an empty string here rather
        // than null.
        this.token = "";
        this.carrierName = carrierName;
    }

    /**
     * Keeps the constant's code string but takes the message text from the caller instead of the
     * constant's built-in message.
     */
    public TokenRes(TokenResCode code, String msg, String carrierName) {
        this.msg   = msg;
        this.code  = code.code();
        this.token = "";
        this.carrierName = carrierName;
    }

    public TokenRes(TokenRet t) {
        this.token    = t.getToken();
        this.code     = t.getCode();
        this.msg      = t.getMsg();
        this.carrierName = t.getVendorName();
    }

    /**
     * Builds a new map on each call, with the keys code, msg, token and carrierName.
     */
    public WritableMap toWritableMap() {
        WritableMap map = Arguments.createMap();
        map.putString("code", this.code);
        map.putString("msg", this.msg);
        map.putString("token", this.token);
        map.putString("carrierName", this.carrierName);
        return map;
    }
}
