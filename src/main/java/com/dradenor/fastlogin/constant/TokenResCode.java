/*
 * Maps the string result codes of the one-click login flow to constants, each carrying its code
 * and a message, so `parse` can turn a raw code into a constant and `code()` and `msg()` can read
 * both back. Most codes sit in the 600000 range for token and authorization page outcomes, and the
 * 700000 range covers taps on the authorization page.
 */
package com.dradenor.fastlogin.constant;

public enum TokenResCode {
    PRE_SUCCESS("100000", "预取号成功"),
    TOKEN_SUCCESS("600000", "获取token成功"),
    CALL_AUTHORIZATION_PAGE_SUCCESS("600001", "唤起授权页成功"),
    CALL_AUTHORIZATION_PAGE_FAIL("600002", "唤起授权页失败"),

    GET_CARRIER_INFO_FAIL("600004", "获取运营商配置信息失败"),
    UNSAFE_TERMINAL("600005", "手机终端不安全"),
    SIM_CARD_NOT_FOND("600007", "未检测到sim卡"),
    NETWORK_NOT_ON("600008", "蜂窝网络未开启"),
    CAN_NOT_JUDGE_CARRIER("600009", "无法判断运营商"),
    UNKNOWN_EXCEPTION("600010", "未知异常"),
    GET_TOKEN_FAIL("600011", "获取token失败"),
    PRE_FAIL("600012", "预取号失败"),
    FEATURE_NOT_AVAILABLE("600013", "运营商维护升级，该功能不可用"),
    OUT_OF_RANGE("600014", "运营商维护升级，该功能已达最大调用次数"),
    TIMEOUT("600015", "接口超时"),
    PARSING_FAILED("600017", "AppID、Appkey解析失败"),
    SWITCHED_CARRIER("600021", "点击登录时检测到运营商已切换"),

    // '点击返回，⽤户取消免密登录' code = 700000
    CLICK_CANCEL_LOGIN_BTN("700000", "点击返回，⽤户取消免密登录"),
    // '点击切换按钮，⽤户取消免密登录' code = 700001
    CLICK_SWITCH_BTN("700001", "点击切换按钮，⽤户取消免密登录"),
    // '点击登录按钮事件' code = 700002
    CLICK_LOGIN_BTN("700002", "点击登录按钮事件"),
    // '点击checkbox事件' code = 700003
    CLICK_CHECK_BOX("700003", "点击check box事件"),
    // '点击协议富文本文字事件' code = 700004
    CLICK_AGREEMENT_TEXT("700004", "点击协议富文本文字事件");

    /**
     * These fields are set only by the constructor, so each constant's code and message never
     * change after class loading.
     */
    private String code;
    private String msg;
    TokenResCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Scans `values()` in declaration order and returns the first constant whose code equals the
     * argument, so "600011" gives GET_TOKEN_FAIL. An unknown code or null gives null, so callers
     * must check the result.
     */
    public static TokenResCode parse(String code) {
        for (TokenResCode e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }

    public String code() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
