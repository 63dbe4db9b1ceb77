// Stand-in for the number-auth SDK's PhoneNumberAuthHelper (carrier one-tap login). There is no
// carrier gateway here: the environment check and the carrier name answer from the device's
// telephony state (SIM state, SIM operator name), pre-fetch succeeds with that carrier or fails
// with the reason, and getLoginToken opens the LoginPage and reports 600001 (page shown) through
// the TokenResultListener. It issues no token of its own. What the app told it (secret, page
// config, registered views and layouts, listeners) is kept so a run can see it.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.LoginPage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhoneNumberAuthHelper {
  private static PhoneNumberAuthHelper sInstance;

  private final Context mContext;
  private final Handler mMainHandler = new Handler(Looper.getMainLooper());
  private final Map<String, AuthRegisterViewConfig> mViewConfigs = new LinkedHashMap<>();
  private final List<AuthRegisterXmlConfig> mXmlConfigs = new ArrayList<>();
  private TokenResultListener mTokenResultListener;
  private AuthUIControlClickListener mUIClickListener;
  private String mAuthSDKInfo;
  private AuthUIConfig mAuthUIConfig;
  private LoginPage mLoginPage;

  private PhoneNumberAuthHelper(Context context) {
    mContext = context;
  }

  /** One helper per application; a later call hands its listener the results. */
  public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
    if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
      sInstance = new PhoneNumberAuthHelper(context.getApplicationContext());
    }
    sInstance.mTokenResultListener = listener;
    return sInstance;
  }

  /** The helper getInstance handed out last, or null. */
  public static synchronized PhoneNumberAuthHelper getInstance() {
    return sInstance;
  }

  public void setAuthSDKInfo(String info) {
    mAuthSDKInfo = info;
  }

  public String getAuthSDKInfo() {
    return mAuthSDKInfo;
  }

  public void setUIClickListener(AuthUIControlClickListener listener) {
    mUIClickListener = listener;
  }

  public TokenResultListener getTokenResultListener() {
    return mTokenResultListener;
  }

  public boolean checkEnvAvailable() {
    return telephony().getSimState() == TelephonyManager.SIM_STATE_READY;
  }

  /** The SIM's operator name, or "" without a ready SIM. */
  public String getCurrentCarrierName() {
    String name = checkEnvAvailable() ? telephony().getSimOperatorName() : null;
    return name == null ? "" : name;
  }

  /** Answers at once; the timeout would bound a carrier request, which this stand-in never makes. */
  public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
    String carrier = getCurrentCarrierName();
    if (!checkEnvAvailable()) {
      listener.onTokenFailed(carrier, "未检测到sim卡");
    } else if (carrier.isEmpty()) {
      listener.onTokenFailed(carrier, "无法判断运营商");
    } else {
      listener.onTokenSuccess(carrier);
    }
  }

  /** Opens the login page on the main thread over {@code context}, which must be an Activity. */
  public void getLoginToken(final Context context, int timeout) {
    // The timeout is ignored here; the SDK bounds its token request with it.
    mMainHandler.post(() -> {
      String carrier = getCurrentCarrierName();
      if (!checkEnvAvailable()) {
        report(false, new TokenRet("600007", "未检测到sim卡", carrier));
      } else if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
        report(false, new TokenRet("600002", "唤起授权页失败", carrier));
      } else {
        if (mLoginPage != null) {
          mLoginPage.dismiss();
        }
        mLoginPage = new LoginPage((Activity) context, mAuthUIConfig, carrier, mViewConfigs.values(), mXmlConfigs, mUIClickListener);
        mLoginPage.show();
        report(true, new TokenRet("600001", "唤起授权页成功", carrier));
      }
    });
  }

  public LoginPage getLoginPage() {
    return mLoginPage;
  }

  public void quitLoginPage() {
    mMainHandler.post(() -> {
      if (mLoginPage != null) {
        mLoginPage.dismiss();
        mLoginPage = null;
      }
    });
  }

  public void hideLoginLoading() {
    mMainHandler.post(() -> {
      if (mLoginPage != null) {
        mLoginPage.hideLoading();
      }
    });
  }

  public void setAuthUIConfig(AuthUIConfig config) {
    mAuthUIConfig = config;
  }

  public AuthUIConfig getAuthUIConfig() {
    return mAuthUIConfig;
  }

  public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
    mViewConfigs.put(name, config);
  }

  public void removeAuthRegisterViewConfig() {
    mViewConfigs.clear();
  }

  public Map<String, AuthRegisterViewConfig> getAuthRegisterViewConfigs() {
    return mViewConfigs;
  }

  public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    mXmlConfigs.add(config);
  }

  public void removeAuthRegisterXmlConfig() {
    mXmlConfigs.clear();
  }

  public List<AuthRegisterXmlConfig> getAuthRegisterXmlConfigs() {
    return mXmlConfigs;
  }

  private TelephonyManager telephony() {
    return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
  }

  private void report(boolean success, TokenRet ret) {
    if (mTokenResultListener == null) {
      return;
    }
    if (success) {
      mTokenResultListener.onTokenSuccess(JSON.toJSONString(ret));
    } else {
      mTokenResultListener.onTokenFailed(JSON.toJSONString(ret));
    }
  }
}
