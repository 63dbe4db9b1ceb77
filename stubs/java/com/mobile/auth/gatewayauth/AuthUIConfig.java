// Stand-in for the number-auth SDK's AuthUIConfig: the login page's look. The Builder keeps each
// value under its setter's name less "set" (e.g. "navText"; two-value setters keep a list); the
// login page applies the ones it draws and a run can read every one with get().
package com.mobile.auth.gatewayauth;

import android.widget.ImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
  private final Map<String, Object> mValues;

  private AuthUIConfig(Map<String, Object> values) {
    mValues = values;
  }

  /** The value set under {@code name}, or null if it was not set. */
  public Object get(String name) {
    return mValues.get(name);
  }

  public static class Builder {
    private final Map<String, Object> mValues = new HashMap<>();

    private Builder put(String name, Object value) {
      mValues.put(name, value);
      return this;
    }

    public AuthUIConfig create() {
      return new AuthUIConfig(new HashMap<>(mValues));
    }

    public Builder setStatusBarColor(int value) { return put("statusBarColor", value); }
    public Builder setLightColor(boolean value) { return put("lightColor", value); }
    public Builder setNavColor(int value) { return put("navColor", value); }
    public Builder setNavText(String value) { return put("navText", value); }
    public Builder setNavTextColor(int value) { return put("navTextColor", value); }
    public Builder setNavTextSize(int value) { return put("navTextSize", value); }
    public Builder setNavReturnImgPath(String value) { return put("navReturnImgPath", value); }
    public Builder setNavReturnHidden(boolean value) { return put("navReturnHidden", value); }
    public Builder setNavHidden(boolean value) { return put("navHidden", value); }
    public Builder setStatusBarHidden(boolean value) { return put("statusBarHidden", value); }
    public Builder setStatusBarUIFlag(int value) { return put("statusBarUIFlag", value); }
    public Builder setWebViewStatusBarColor(int value) { return put("webViewStatusBarColor", value); }
    public Builder setWebNavColor(int value) { return put("webNavColor", value); }
    public Builder setWebNavTextColor(int value) { return put("webNavTextColor", value); }
    public Builder setWebNavTextSize(int value) { return put("webNavTextSize", value); }
    public Builder setWebNavReturnImgPath(String value) { return put("webNavReturnImgPath", value); }
    public Builder setLogoHidden(boolean value) { return put("logoHidden", value); }
    public Builder setLogoImgPath(String value) { return put("logoImgPath", value); }
    public Builder setLogoWidth(int value) { return put("logoWidth", value); }
    public Builder setLogoHeight(int value) { return put("logoHeight", value); }
    public Builder setLogoOffsetY(int value) { return put("logoOffsetY", value); }
    public Builder setLogoOffsetY_B(int value) { return put("logoOffsetY_B", value); }
    public Builder setLogoScaleType(ImageView.ScaleType value) { return put("logoScaleType", value); }
    public Builder setSloganText(String value) { return put("sloganText", value); }
    public Builder setSloganTextColor(int value) { return put("sloganTextColor", value); }
    public Builder setSloganTextSize(int value) { return put("sloganTextSize", value); }
    public Builder setSloganOffsetY(int value) { return put("sloganOffsetY", value); }
    public Builder setSloganOffsetY_B(int value) { return put("sloganOffsetY_B", value); }
    public Builder setNumberColor(int value) { return put("numberColor", value); }
    public Builder setNumberSize(int value) { return put("numberSize", value); }
    public Builder setNumFieldOffsetY(int value) { return put("numFieldOffsetY", value); }
    public Builder setNumFieldOffsetY_B(int value) { return put("numFieldOffsetY_B", value); }
    public Builder setNumberFieldOffsetX(int value) { return put("numberFieldOffsetX", value); }
    public Builder setNumberLayoutGravity(int value) { return put("numberLayoutGravity", value); }
    public Builder setLogBtnText(String value) { return put("logBtnText", value); }
    public Builder setLogBtnTextColor(int value) { return put("logBtnTextColor", value); }
    public Builder setLogBtnTextSize(int value) { return put("logBtnTextSize", value); }
    public Builder setLogBtnWidth(int value) { return put("logBtnWidth", value); }
    public Builder setLogBtnHeight(int value) { return put("logBtnHeight", value); }
    public Builder setLogBtnMarginLeftAndRight(int value) { return put("logBtnMarginLeftAndRight", value); }
    public Builder setLogBtnBackgroundPath(String value) { return put("logBtnBackgroundPath", value); }
    public Builder setLogBtnOffsetY(int value) { return put("logBtnOffsetY", value); }
    public Builder setLogBtnOffsetY_B(int value) { return put("logBtnOffsetY_B", value); }
    public Builder setLoadingImgPath(String value) { return put("loadingImgPath", value); }
    public Builder setLogBtnOffsetX(int value) { return put("logBtnOffsetX", value); }
    public Builder setLogBtnLayoutGravity(int value) { return put("logBtnLayoutGravity", value); }
    public Builder setAppPrivacyOne(String first, String second) { return put("appPrivacyOne", Arrays.asList(first, second)); }
    public Builder setAppPrivacyTwo(String first, String second) { return put("appPrivacyTwo", Arrays.asList(first, second)); }
    public Builder setAppPrivacyThree(String first, String second) { return put("appPrivacyThree", Arrays.asList(first, second)); }
    public Builder setAppPrivacyColor(int color, int linkColor) { return put("appPrivacyColor", Arrays.asList(color, linkColor)); }
    public Builder setPrivacyOffsetY(int value) { return put("privacyOffsetY", value); }
    public Builder setPrivacyOffsetY_B(int value) { return put("privacyOffsetY_B", value); }
    public Builder setPrivacyState(boolean value) { return put("privacyState", value); }
    public Builder setProtocolGravity(int value) { return put("protocolGravity", value); }
    public Builder setPrivacyTextSize(int value) { return put("privacyTextSize", value); }
    public Builder setPrivacyMargin(int value) { return put("privacyMargin", value); }
    public Builder setPrivacyBefore(String value) { return put("privacyBefore", value); }
    public Builder setPrivacyEnd(String value) { return put("privacyEnd", value); }
    public Builder setCheckboxHidden(boolean value) { return put("checkboxHidden", value); }
    public Builder setUncheckedImgPath(String value) { return put("uncheckedImgPath", value); }
    public Builder setCheckedImgPath(String value) { return put("checkedImgPath", value); }
    public Builder setVendorPrivacyPrefix(String value) { return put("vendorPrivacyPrefix", value); }
    public Builder setVendorPrivacySuffix(String value) { return put("vendorPrivacySuffix", value); }
    public Builder setProtocolLayoutGravity(int value) { return put("protocolLayoutGravity", value); }
    public Builder setLogBtnToastHidden(boolean value) { return put("logBtnToastHidden", value); }
    public Builder setSwitchAccHidden(boolean value) { return put("switchAccHidden", value); }
    public Builder setSwitchAccText(String value) { return put("switchAccText", value); }
    public Builder setSwitchAccTextColor(int value) { return put("switchAccTextColor", value); }
    public Builder setSwitchAccTextSize(int value) { return put("switchAccTextSize", value); }
    public Builder setSwitchOffsetY(int value) { return put("switchOffsetY", value); }
    public Builder setSwitchOffsetY_B(int value) { return put("switchOffsetY_B", value); }
    public Builder setAuthPageActIn(String first, String second) { return put("authPageActIn", Arrays.asList(first, second)); }
    public Builder setAuthPageActOut(String first, String second) { return put("authPageActOut", Arrays.asList(first, second)); }
    public Builder setScreenOrientation(int value) { return put("screenOrientation", value); }
    public Builder setPageBackgroundPath(String value) { return put("pageBackgroundPath", value); }
    public Builder setDialogWidth(int value) { return put("dialogWidth", value); }
    public Builder setDialogHeight(int value) { return put("dialogHeight", value); }
    public Builder setDialogOffsetX(int value) { return put("dialogOffsetX", value); }
    public Builder setDialogOffsetY(int value) { return put("dialogOffsetY", value); }
    public Builder setDialogBottom(boolean value) { return put("dialogBottom", value); }
  }
}
