/*
 * Pairs a custom view's name with its AuthRegisterViewConfig; CustomViewUtils.getCustomViews
 * creates one for each entry, and nothing here changes them after construction.
 */
package com.dradenor.fastlogin.aliyun;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;

public class CustomView {
    private String viewName;
    private AuthRegisterViewConfig viewConfig;

    public CustomView(String viewName, AuthRegisterViewConfig viewConfig) {
        this.viewName = viewName;
        this.viewConfig = viewConfig;
    }

    public String getViewName() {
        return viewName;
    }

    public AuthRegisterViewConfig getViewConfig() {
        return viewConfig;
    }
}
