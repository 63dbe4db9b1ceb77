/*
 * Implements LoginAuth on the Aliyun number-authentication SDK's PhoneNumberAuthHelper, and also
 * acts as that helper's token listener. init obtains the helper with this object as listener, sets
 * the secret, and registers a click listener that forwards UI clicks as CLICK_UI events. Every
 * other SDK-backed method assumes init has already run. Results of getLoginToken arrive in
 * onTokenSuccess or onTokenFailed and are re-emitted through FastLoginModule.sendEvent, while
 * accelerateLoginPage answers through its promise. Custom views and the XML layout are registered
 * on the React UI queue thread.
 */
package com.dradenor.fastlogin.aliyun;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.dradenor.fastlogin.FastLoginModule;
import com.dradenor.fastlogin.LoginAuth;
import com.dradenor.fastlogin.constant.FastLoginEvent;
import com.dradenor.fastlogin.constant.TokenResCode;
import com.dradenor.fastlogin.entity.TokenRes;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AliyunLoginAuth implements LoginAuth, TokenResultListener {
    private ReactApplicationContext context;

    private PhoneNumberAuthHelper phoneAuthHelper;

    private AliyunAuthConfig aliyunAuthConfig;

    public AliyunLoginAuth(ReactApplicationContext reactContext, AliyunAuthConfig aliyunAuthConfig) {
        this.context = reactContext;
        this.aliyunAuthConfig = aliyunAuthConfig;
    }

    @Override
    public void init() {
        // Passing this as the TokenResultListener routes getLoginToken results to onTokenSuccess
        // and onTokenFailed below.
        phoneAuthHelper = PhoneNumberAuthHelper.getInstance(context, this);
        phoneAuthHelper.setAuthSDKInfo(aliyunAuthConfig.getSecret());
        phoneAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, JSONObject jsonObj) {
                WritableMap params = Arguments.createMap();
                // isChecked is copied only when the SDK includes it, while code is always set, so
                // JS must treat isChecked as optional.
                if (jsonObj != null && jsonObj.containsKey("isChecked")) {
                    params.putBoolean("isChecked", jsonObj.getBoolean("isChecked"));
                }
                params.putString("code", code);
                FastLoginModule.sendEvent(FastLoginEvent.CLICK_UI, params);
            }
        });
    }

    @Override
    public boolean isSupportLogin() {
        Process process = null;
        try {
          // Reads the primary CPU ABI and reports support only when it lacks x86, e.g. arm64-v8a
          // gives true and x86_64 gives false. Any exception, including NullPointerException from
          // an empty output whose first line is null, gives false.
          process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
          BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));  
          String abi = bufferedReader.readLine();
          return !abi.contains("x86");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Also closes the process's streams.
            if (process != null) process.destroy();
        }
    }

    @Override
    public void getLoginToken() {
        // Timeout comes from the config; the token is not returned here but delivered to
        // onTokenSuccess or onTokenFailed.
        phoneAuthHelper.getLoginToken(context.getCurrentActivity(), aliyunAuthConfig.getTimeout());
    }

    @Override
    public boolean checkEnvAvailable() {
        return phoneAuthHelper.checkEnvAvailable();
    }

    @Override
    public String getCurrentCarrierName() {
        return phoneAuthHelper.getCurrentCarrierName();
    }

    @Override
    public void quitLoginPage() {
        phoneAuthHelper.quitLoginPage();
    }

    @Override
    public void hideLoginLoading() {
        phoneAuthHelper.hideLoginLoading();
    }

    @Override
    public void accelerateLoginPage(final Promise promise) {
        // Both outcomes resolve the promise and neither rejects it, so JS tells success from
        // failure by the PRE_SUCCESS or PRE_FAIL code in the map.
        phoneAuthHelper.accelerateLoginPage(
            aliyunAuthConfig.getTimeout(),
            new PreLoginResultListener() {
                @Override
                public void onTokenSuccess(String vendor) {
                    promise.resolve(new TokenRes(
                        TokenResCode.PRE_SUCCESS, vendor
                    ).toWritableMap());
                }
    
                @Override
                public void onTokenFailed(String vendor, String errorMsg) {
                    promise.resolve(new TokenRes(
                        TokenResCode.PRE_FAIL, errorMsg, vendor
                    ).toWritableMap());
                }
            }
        );
    }

    @Override
    public void setUIConfig(ReadableMap uiConfig) {
        // The built config is applied first, then the XML layout is added unless
        // otherLoginBtnHidden is true.
        phoneAuthHelper.setAuthUIConfig(AuthUIConfigUtils.getAuthUIConfig(uiConfig));
        builderCustomXMLUI(uiConfig);
    }

    @Override
    public void addCustomView(final ReadableArray customViewConfig) {
        // Views are built and registered on the UI queue thread, so this method returns before
        // registration happens.
        context.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                for (CustomView view : CustomViewUtils.getCustomViews(context, customViewConfig)) {
                    phoneAuthHelper.addAuthRegistViewConfig(view.getViewName(), view.getViewConfig());
                }
            }
        });
    }

    @Override
    public void cleanUI() {
        // Clears both the views added by addCustomView and the XML layout added by setUIConfig.
        phoneAuthHelper.removeAuthRegisterViewConfig();
        phoneAuthHelper.removeAuthRegisterXmlConfig();
    }

    @Override
    public void onTokenSuccess(String tokenRet) {
        // The SDK passes its result as JSON text, which is parsed into TokenRet before its code is
        // mapped to TokenResCode.
        TokenRet returnModel = JSONObject.parseObject(tokenRet, TokenRet.class);
        TokenResCode code = TokenResCode.parse(returnModel.getCode());
        // A success code with a null or empty token falls through to TOKEN_FAILED, e.g.
        // TOKEN_SUCCESS with token "" reaches the else branch.
        if (
            code == TokenResCode.TOKEN_SUCCESS
                && returnModel.getToken() != null
                && !returnModel.getToken().isEmpty()
        ) {
            FastLoginModule.sendEvent(FastLoginEvent.TOKEN_SUCCESS, new TokenRes(returnModel).toWritableMap());
        } else if (code == TokenResCode.CALL_AUTHORIZATION_PAGE_SUCCESS) {
            FastLoginModule.sendEvent(
                FastLoginEvent.CALL_AUTHORIZATION_PAGE_SUCCESS,
                new TokenRes(returnModel).toWritableMap()
            );
        } else {
            FastLoginModule.sendEvent(FastLoginEvent.TOKEN_FAILED, new TokenRes(returnModel).toWritableMap());
        }
    }

    @Override
    public void onTokenFailed(String tokenRet) {
        FastLoginModule.sendEvent(
            FastLoginEvent.TOKEN_FAILED,
            new TokenRes(JSONObject.parseObject(tokenRet, TokenRet.class)).toWritableMap()
        );
    }
    
    private void builderCustomXMLUI(final ReadableMap uiConfig) {
        // A missing key counts as false, so the XML layout is added by default.
        boolean otherLoginBtnHidden = uiConfig.hasKey("otherLoginBtnHidden")
            && uiConfig.getBoolean("otherLoginBtnHidden");
        if (!otherLoginBtnHidden) {
            context.runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    phoneAuthHelper.addAuthRegisterXmlConfig(CustomViewUtils.getCustomXmlConfig(context, uiConfig));
                }
            });
        }
    }
}
