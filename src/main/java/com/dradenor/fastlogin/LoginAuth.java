/*
 * Provider-neutral contract that FastLoginModule delegates to; isSupportLogin gates every other
 * call, and getLoginToken returns nothing, its outcome arriving later as module events in the
 * Aliyun implementation.
 */
package com.dradenor.fastlogin;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public interface LoginAuth {
    void init();

    boolean isSupportLogin();

    void getLoginToken();

    void accelerateLoginPage(Promise promise);

    boolean checkEnvAvailable();

    void quitLoginPage();

    void hideLoginLoading();

    String getCurrentCarrierName();

    void setUIConfig(ReadableMap uiConfig);

    void addCustomView(ReadableArray customViewConfig);

    void cleanUI();
}
