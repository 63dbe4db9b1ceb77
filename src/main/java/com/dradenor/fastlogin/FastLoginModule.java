/*
 * React Native bridge module exposing one-tap phone-number login to JavaScript. init parses a JSON
 * config with fastjson and, for type ALI_YUN, builds an AliyunLoginAuth from the nested authConfig
 * JSON. The other methods delegate to that LoginAuth behind an isSupportLogin check. Results
 * return either through promises or through the static sendEvent, which the auth implementation
 * calls to emit FastLoginEvent names as device events. init must run first, since every other
 * method dereferences loginAuth.
 */
package com.dradenor.fastlogin;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dradenor.fastlogin.aliyun.AliyunAuthConfig;
import com.dradenor.fastlogin.aliyun.AliyunLoginAuth;
import com.dradenor.fastlogin.constant.FastLoginEvent;
import com.dradenor.fastlogin.constant.ThirdParty;
import com.dradenor.fastlogin.entity.FastLoginConfig;

public class FastLoginModule extends ReactContextBaseJavaModule {
    /**
     * Static so the auth implementation can emit events through sendEvent without holding a
     * module; the most recently constructed module's context is the one used.
     */
    private static ReactApplicationContext reactContext;

    private static final String MODULE_NAME = "FastLoginModule";

    private LoginAuth loginAuth;

    FastLoginModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @ReactMethod
    public void init(String configStr) {
        FastLoginConfig fastLoginConfig = JSONObject.parseObject(configStr, FastLoginConfig.class);
        // valueOf throws IllegalArgumentException for a type naming no constant; only ALI_YUN
        // assigns loginAuth, so other types leave it unchanged.
        if (ThirdParty.valueOf(fastLoginConfig.getType()) == ThirdParty.ALI_YUN) {
            loginAuth = new AliyunLoginAuth(reactContext, JSONObject.parseObject(
                fastLoginConfig.getAuthConfig(), AliyunAuthConfig.class)
            );
            // The SDK is initialized only on supported devices; elsewhere loginAuth exists but
            // later calls are skipped or answered with a fallback value.
            if (loginAuth.isSupportLogin()) loginAuth.init();
        }
    }

    @ReactMethod
    public void getLoginToken() {
        // Each guarded call re-runs isSupportLogin, which in the Aliyun implementation spawns a
        // getprop process every time.
        if (loginAuth.isSupportLogin()) loginAuth.getLoginToken();
    }

    @ReactMethod
    public void accelerateLoginPage(final Promise promise) {
        if (loginAuth.isSupportLogin()) loginAuth.accelerateLoginPage(promise);
    }

    @ReactMethod
    public void checkEnvAvailable(final Promise promise) {
        // Resolves false rather than rejecting when the device is unsupported.
        promise.resolve(loginAuth.isSupportLogin() ? loginAuth.checkEnvAvailable() : false);
    }

    @ReactMethod
    public void quitLoginPage() {
        if (loginAuth.isSupportLogin()) loginAuth.quitLoginPage();
    }

    @ReactMethod
    public void hideLoginLoading() {
        if (loginAuth.isSupportLogin()) loginAuth.hideLoginLoading();
    }

    @ReactMethod
    public void getCurrentCarrierName(final Promise promise) {
        // Resolves an empty carrier name on unsupported devices.
        promise.resolve(loginAuth.isSupportLogin() ? loginAuth.getCurrentCarrierName() : "");
    }
    
    @ReactMethod
    public void setUIConfig(ReadableMap uiConfig) {
        if (loginAuth.isSupportLogin()) loginAuth.setUIConfig(uiConfig);
    }

    @ReactMethod
    public void addCustomView(ReadableArray customViewConfig) {
        if (loginAuth.isSupportLogin()) loginAuth.addCustomView(customViewConfig);
    }

    @ReactMethod
    public void cleanUI() {
        if (loginAuth.isSupportLogin()) loginAuth.cleanUI();
    }
    
    public static void sendEvent(FastLoginEvent fastLoginEvent, WritableMap params) {
        // Events are dropped silently when no module has been created yet or no catalyst instance
        // is attached; the JS event name is the enum constant's name.
        if (reactContext != null && reactContext.hasCatalystInstance()) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(
                fastLoginEvent.name(), params
            );
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
