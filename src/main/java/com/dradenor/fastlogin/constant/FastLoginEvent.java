package com.dradenor.fastlogin.constant;

/**
 * Events reported by the fast login flow; each constant is a distinct kind of outcome or user
 * action.
 */
public enum FastLoginEvent {
    // token success
    TOKEN_SUCCESS,
    // 请求认证页面成功
    CALL_AUTHORIZATION_PAGE_SUCCESS,
    // token error
    TOKEN_FAILED,
    // 点击了UI组件
    CLICK_UI,
    // click other login button
    CLICK_OTHER_LOGIN_BTN,
}
