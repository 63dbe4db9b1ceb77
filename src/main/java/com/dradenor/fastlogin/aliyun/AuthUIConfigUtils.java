/*
 * Turns a React Native option map into the gateway auth SDK's AuthUIConfig for the login page.
 * getAuthUIConfig creates one builder and passes it, with the same map, to eight section helpers
 * in turn, then calls create(). Each helper sets an option only when its key is present, so a
 * missing key leaves the builder's default. Colors come as strings for Color.parseColor, sizes and
 * offsets as ints, switches as booleans, and pairs as arrays read at indexes 0 and 1. A malformed
 * color or enum name throws out of getAuthUIConfig, and no config is returned.
 */
package com.dradenor.fastlogin.aliyun;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.mobile.auth.gatewayauth.AuthUIConfig;

/**
 * Holds only static helpers and no fields, so calls share no state; each builder* method writes
 * into the builder it is given and only reads the map.
 */
class AuthUIConfigUtils {
    /**
     * Names accepted for numberLayoutGravity; getGravity matches the incoming string against these
     * constant names exactly, so "LEFT" works but "left" or "center" throws.
     */
    enum LayoutGravity {
        CENTER_HORIZONTAL,
        LEFT,
        RIGHT
    }

    /**
     * authParams must be non-null, since every helper starts with hasKey on it; an empty map still
     * yields a config, built only from the builder's defaults.
     */
    static AuthUIConfig getAuthUIConfig(ReadableMap authParams) {
        AuthUIConfig.Builder uiConfigBuilder = new AuthUIConfig.Builder();
        //导航栏UI设置
        builderNavigationBarUI(uiConfigBuilder, authParams);
        //logo UI配置
        builderLogoUI(uiConfigBuilder, authParams);
        //slogan UI配置
        builderSloganUI(uiConfigBuilder, authParams);
        //号码栏UI配置
        builderPhoneBarUI(uiConfigBuilder, authParams);
        //登录按钮UI设置
        builderLoginUI(uiConfigBuilder, authParams);
        //隐私条款UI设置
        builderPrivacyBarUI(uiConfigBuilder, authParams);
        //切换按钮设置
        builderSwitchAccUI(uiConfigBuilder, authParams);
        //页面属性设置
        builderPageUI(uiConfigBuilder, authParams);
        // The builder is local to this call, so each call gives a config built from this map alone
        // and nothing carries over to the next call.
        return uiConfigBuilder.create();
    }

    //导航栏UI设置
    private static void builderNavigationBarUI(AuthUIConfig.Builder uiConfigBuilder, ReadableMap authParams) {
        //状态栏背景颜色
        if (authParams.hasKey("statusBarColor")) {
            // Color.parseColor takes "#RRGGBB" or "#AARRGGBB" and a few names such as "red". For
            // example, "#FF0000" gives 0xFFFF0000, opaque red, while "FF0000" without the hash
            // throws IllegalArgumentException. The same rule holds for every color key in this
            // class.
            uiConfigBuilder.setStatusBarColor(Color.parseColor(authParams.getString("statusBarColor")));
        }
        //状态栏字体颜色是否是亮色
        if (authParams.hasKey("lightColor")) {
            // getBoolean needs a JavaScript boolean; sending 1 or "true" is not converted and the
            // read fails.
            uiConfigBuilder.setLightColor(authParams.getBoolean("lightColor"));
        }
        //导航栏背景颜色
        if (authParams.hasKey("navColor")) {
            uiConfigBuilder.setNavColor(Color.parseColor(authParams.getString("navColor")));
        }
        //导航栏标题文字
        if (authParams.hasKey("navText")) {
            uiConfigBuilder.setNavText(authParams.getString("navText"));
        }
        //导航栏标题文字颜色
        if (authParams.hasKey("navTextColor")) {
            uiConfigBuilder.setNavTextColor(Color.parseColor(authParams.getString("navTextColor")));
        }
        //导航栏标题文字大小
        if (authParams.hasKey("navTextSize")) {
            uiConfigBuilder.setNavTextSize(authParams.getInt("navTextSize"));
        }
        //导航栏返回按钮图标
        if (authParams.hasKey("navReturnImgPath")) {
            uiConfigBuilder.setNavReturnImgPath(authParams.getString("navReturnImgPath"));
        }
        //导航栏返回按钮是否隐藏
        if (authParams.hasKey("navReturnHidden")) {
            uiConfigBuilder.setNavReturnHidden(authParams.getBoolean("navReturnHidden"));
        }
        //是否隐藏导航栏
        if (authParams.hasKey("navHidden")) {
            uiConfigBuilder.setNavHidden(authParams.getBoolean("navHidden"));
        }
        //隐藏状态栏
        if (authParams.hasKey("statusBarHidden")) {
            uiConfigBuilder.setStatusBarHidden(authParams.getBoolean("statusBarHidden"));
        }
        //状态栏UIFlag
        if (authParams.hasKey("statusBarUIFlag")) {
            // The flag is an integer passed through as is, so the caller must send the already
            // combined value rather than a list of flag names.
            uiConfigBuilder.setStatusBarUIFlag(authParams.getInt("statusBarUIFlag"));
        }
        //web页面状态栏背景颜色
        if (authParams.hasKey("webViewStatusBarColor")) {
            // The web* keys are parsed like their native counterparts above but go to separate
            // builder setters; this code does not copy a native value such as navColor into its
            // web key.
            uiConfigBuilder.setWebViewStatusBarColor(Color.parseColor(authParams.getString("webViewStatusBarColor")));
        }
        //web页面导航栏背景颜色
        if (authParams.hasKey("webNavColor")) {
            uiConfigBuilder.setWebNavColor(Color.parseColor(authParams.getString("webNavColor")));
        }
        //web页面导航栏标题颜色
        if (authParams.hasKey("webNavTextColor")) {
            uiConfigBuilder.setWebNavTextColor(Color.parseColor(authParams.getString("webNavTextColor")));
        }
        //web页面导航栏标题文字大小
        if (authParams.hasKey("webNavTextSize")) {
            uiConfigBuilder.setWebNavTextSize(authParams.getInt("webNavTextSize"));
        }
        //web页面导航栏返回键图标
        if (authParams.hasKey("webNavReturnImgPath")) {
            // Image path strings here and elsewhere are forwarded unchanged; this code neither
            // resolves them nor checks that the image exists.
            uiConfigBuilder.setWebNavReturnImgPath(authParams.getString("webNavReturnImgPath"));
        }
    }

    //logo UI配置
    private static void builderLogoUI(AuthUIConfig.Builder uiConfigBuilder, ReadableMap authParams) {
        //授权页logo是否隐藏
        if (authParams.hasKey("logoHidden")) {
            // Present keys override builder defaults one at a time. For instance, a map with only
            // logoWidth changes the width here and sets nothing else for the logo.
            uiConfigBuilder.setLogoHidden(authParams.getBoolean("logoHidden"));
        }
        //授权页logo图片
        if (authParams.hasKey("logoImgPath")) {
            uiConfigBuilder.setLogoImgPath(authParams.getString("logoImgPath"));
        }
        //授权页logo宽度
        if (authParams.hasKey("logoWidth")) {
            uiConfigBuilder.setLogoWidth(authParams.getInt("logoWidth"));
        }
        //授权页logo高度
        if (authParams.hasKey("logoHeight")) {
            uiConfigBuilder.setLogoHeight(authParams.getInt("logoHeight"));
        }
        //授权页logo顶部y偏移
        if (authParams.hasKey("logoOffsetY")) {
            // Top and bottom offsets are read independently, and both are forwarded when both keys
            // are present; this code does not choose between them.
            uiConfigBuilder.setLogoOffsetY(authParams.getInt("logoOffsetY"));
        }
        //授权页logo底部y偏移
        if (authParams.hasKey("logoOffsetY_B")) {
            uiConfigBuilder.setLogoOffsetY_B(authParams.getInt("logoOffsetY_B"));
        }
        //授权页logo缩放模式
        if (authParams.hasKey("logoScaleType")) {
            // ScaleType.valueOf needs the exact enum constant name, such as "CENTER_CROP" or
            // "FIT_XY"; a lowercase or camel-case value like "centerCrop" throws
            // IllegalArgumentException.
            uiConfigBuilder.setLogoScaleType(ImageView.ScaleType.valueOf(authParams.getString("logoScaleType")));
        }
    }

    //slogan UI配置
    private static void builderSloganUI(AuthUIConfig.Builder uiConfigBuilder, ReadableMap authParams) {
        //授权页slogan文字内容
        if (authParams.hasKey("sloganText")) {
            uiConfigBuilder.setSloganText(authParams.getString("sloganText"));
        }
        //授权页slogan文字颜色
        if (authParams.hasKey("sloganTextColor")) {
            uiConfigBuilder.setSloganTextColor(Color.parseColor(authParams.getString("sloganTextColor")));
        }
        //授权页slogan文字大小
        if (authParams.hasKey("sloganTextSize")) {
            uiConfigBuilder.setSloganTextSize(authParams.getInt("sloganTextSize"));
        }
        //授权页slogan顶部y偏移
        if (authParams.hasKey("sloganOffsetY")) {
            uiConfigBuilder.setSloganOffsetY(authParams.getInt("sloganOffsetY"));
        }
        //授权页slogan底部y偏移
        if (authParams.hasKey("sloganOffsetY_B")) {
            uiConfigBuilder.setSloganOffsetY_B(authParams.getInt("sloganOffsetY_B"));
        }
    }

    //号码栏UI配置
    private static void builderPhoneBarUI(AuthUIConfig.Builder uiConfigBuilder, ReadableMap authParams) {
        //号码栏字体颜色
        if (authParams.hasKey("numberColor")) {
            uiConfigBuilder.setNumberColor(Color.parseColor(authParams.getString("numberColor")));
        }
        //号码栏字号
        if (authParams.hasKey("numberSize")) {
            uiConfigBuilder.setNumberSize(authParams.getInt("numberSize"));
        }
        //号码栏顶部y偏移
        if (authParams.hasKey("numFieldOffsetY")) {
            uiConfigBuilder.setNumFieldOffsetY(authParams.getInt("numFieldOffsetY"));
        }
        //号码栏底部y偏移
        if (authParams.hasKey("numFieldOffsetY_B")) {
            uiConfigBuilder.setNumFieldOffsetY_B(authParams.getInt("numFieldOffsetY_B"));
        }
        //号码栏左右偏移
        if (authParams.hasKey("numberFieldOffsetX")) {
            uiConfigBuilder.setNumberFieldOffsetX(authParams.getInt("numberFieldOffsetX"));
        }
        //号码栏对齐方式，传入LayoutGravity名称
        if (authParams.hasKey("numberLayoutGravity")) {
            // The string is a LayoutGravity name converted by getGravity, so "LEFT" reaches the
            // builder as Gravity.START and "RIGHT" as Gravity.END.
            Integer numberGravity = getGravity(authParams.getString("numberLayoutGravity"));
            // Guards against the null that getGravity's default branch returns, so the builder is
            // called only with a mapped constant.
            if (numberGravity != null) {
                uiConfigBuilder.setNumberLayoutGravity(numberGravity);
            }
        }
    }

    //登录按钮UI属性设置
    private static void builderLoginUI(AuthUIConfig.Builder uiConfigBuilder, ReadableMap authParams) {
        //登录按钮文字
        if (authParams.hasKey("logBtnText")) {
            uiConfigBuilder.setLogBtnText(authParams.getString("logBtnText"));
        }
        //登录按钮文字颜色
        if (authParams.hasKey("logBtnTextColor")) {
            uiConfigBuilder.setLogBtnTextColor(Color.parseColor(authParams.getString("logBtnTextColor")));
        }
        //登录按钮文字大小
        if (authParams.hasKey("logBtnTextSize")) {
            // Sizes, widths, heights and margins are read with getInt, so JavaScript must send
            // numbers; a string such as "16" makes the read fail.
            uiConfigBuilder.setLogBtnTextSize(authParams.getInt("logBtnTextSize"));
        }
        //登录按钮宽度
        if (authParams.hasKey("logBtnWidth")) {
            uiConfigBuilder.setLogBtnWidth(authParams.getInt("logBtnWidth"));
        }
        //登录按钮高度
        if (authParams.hasKey("logBtnHeight")) {
            uiConfigBuilder.setLogBtnHeight(authParams.getInt("logBtnHeight"));
        }
        //登录按钮的左右边距
        if (authParams.hasKey("logBtnMarginLeftAndRight")) {
            uiConfigBuilder.setLogBtnMarginLeftAndRight(authParams.getInt("logBtnMarginLeftAndRight"));
        }
        //登录按钮背景
        if (authParams.hasKey("logBtnBackgroundPath")) {
            uiConfigBuilder.setLogBtnBackgroundPath(authParams.getString("logBtnBackgroundPath"));
        }
        //登录按钮顶部y偏移
        if (authParams.hasKey("logBtnOffsetY")) {
            uiConfigBuilder.setLogBtnOffsetY(authParams.getInt("logBtnOffsetY"));
        }
        //登录按钮底部y偏移
        if (authParams.hasKey("logBtnOffsetY_B")) {
            uiConfigBuilder.setLogBtnOffsetY_B(authParams.getInt("logBtnOffsetY_B"));
        }
        //登录按钮的loading图标
        if (authParams.hasKey("loadingImgPath")) {
            uiConfigBuilder.setLoadingImgPath(authParams.getString("loadingImgPath"));
        }
        //登录按钮水平偏移
        if (authParams.hasKey("logBtnOffsetX")) {
            uiConfigBuilder.setLogBtnOffsetX(authParams.getInt("logBtnOffsetX"));
        }
        //登录按钮对齐方式
        if (authParams.hasKey("logBtnLayoutGravity")) {
            // Unlike numberLayoutGravity, this key takes the Android Gravity integer itself, not a
            // LayoutGravity name; for example, Gravity.CENTER_HORIZONTAL is 1, so the caller sends
            // 1.
            uiConfigBuilder.setLogBtnLayoutGravity(authParams.getInt("logBtnLayoutGravity"));
        }
    }

    //隐私条款UI设置
    private static void builderPrivacyBarUI(AuthUIConfig.Builder uiConfigBuilder, ReadableMap authParams) {
        //自定义协议一
        if (authParams.hasKey("appPrivacyOne")) {
            // The array is read as two strings at indexes 0 and 1 and passed to the setter in that
            // order. Entries after the second are ignored, and a present key holding null is
            // skipped by the check below.
            ReadableArray appPrivacyOne = authParams.getArray("appPrivacyOne");
            if (appPrivacyOne != null) {
                // A one-element array fails at getString(1), so each agreement entry needs at
                // least two strings.
                uiConfigBuilder.setAppPrivacyOne(appPrivacyOne.getString(0), appPrivacyOne.getString(1));
            }
        }
        //自定义协议二
        if (authParams.hasKey("appPrivacyTwo")) {
            ReadableArray appPrivacyTwo = authParams.getArray("appPrivacyTwo");
            if (appPrivacyTwo != null) {
                uiConfigBuilder.setAppPrivacyTwo(appPrivacyTwo.getString(0), appPrivacyTwo.getString(1));
            }
        }
        //自定义协议三
        if (authParams.hasKey("appPrivacyThree")) {
            ReadableArray appPrivacyThree = authParams.getArray("appPrivacyThree");
            if (appPrivacyThree != null) {
                uiConfigBuilder.setAppPrivacyThree(appPrivacyThree.getString(0), appPrivacyThree.getString(1));
            }
        }
        //协议栏文字颜色，传入两个颜色
        if (authParams.hasKey("appPrivacyColor")) {
            // The two color strings are parsed separately; if either is malformed, parseColor
            // throws before the setter runs, so neither color is set.
            ReadableArray appPrivacyColor = authParams.getArray("appPrivacyColor");
            if (appPrivacyColor != null) {
                uiConfigBuilder.setAppPrivacyColor(Color.parseColor(appPrivacyColor.getString(0)), Color.parseColor(appPrivacyColor.getString(1)));
            }
        }
        //隐私协议顶部y偏移
        if (authParams.hasKey("privacyOffsetY")) {
            uiConfigBuilder.setPrivacyOffsetY(authParams.getInt("privacyOffsetY"));
        }
        //隐私协议底部y偏移
        if (authParams.hasKey("privacyOffsetY_B")) {
            uiConfigBuilder.setPrivacyOffsetY_B(authParams.getInt("privacyOffsetY_B"));
        }
        //协议预设勾选状态
        if (authParams.hasKey("privacyState")) {
            uiConfigBuilder.setPrivacyState(authParams.getBoolean("privacyState"));
        }
        //协议框文字对齐方式
        if (authParams.hasKey("protocolGravity")) {
            // Takes a raw Android Gravity integer, as logBtnLayoutGravity does, not a
            // LayoutGravity name.
            uiConfigBuilder.setProtocolGravity(authParams.getInt("protocolGravity"));
        }
        //协议栏字号
        if (authParams.hasKey("privacyTextSize")) {
            uiConfigBuilder.setPrivacyTextSize(authParams.getInt("privacyTextSize"));
        }
        // 协议栏外边距
        if (authParams.hasKey("privacyMargin")) {
            uiConfigBuilder.setPrivacyMargin(authParams.getInt("privacyMargin"));
        }
        //协议前缀文案
        if (authParams.hasKey("privacyBefore")) {
            uiConfigBuilder.setPrivacyBefore(authParams.getString("privacyBefore"));
        }
        //协议后缀文案
        if (authParams.hasKey("privacyEnd")) {
            uiConfigBuilder.setPrivacyEnd(authParams.getString("privacyEnd"));
        }
        //协议栏checkbox是否隐藏
        if (authParams.hasKey("checkboxHidden")) {
            uiConfigBuilder.setCheckboxHidden(authParams.getBoolean("checkboxHidden"));
        }
        //协议栏checkbox未勾选状态图标
        if (authParams.hasKey("uncheckedImgPath")) {
            uiConfigBuilder.setUncheckedImgPath(authParams.getString("uncheckedImgPath"));
        }
        //协议栏checkbox勾选状态图标
        if (authParams.hasKey("checkedImgPath")) {
            uiConfigBuilder.setCheckedImgPath(authParams.getString("checkedImgPath"));
        }
        //运营商协议前缀
        if (authParams.hasKey("vendorPrivacyPrefix")) {
            uiConfigBuilder.setVendorPrivacyPrefix(authParams.getString("vendorPrivacyPrefix"));
        }
        //运营商协议后缀
        if (authParams.hasKey("vendorPrivacySuffix")) {
            uiConfigBuilder.setVendorPrivacySuffix(authParams.getString("vendorPrivacySuffix"));
        }
        //协议区对齐方式
        if (authParams.hasKey("protocolLayoutGravity")) {
            // Also takes a raw Gravity integer; only numberLayoutGravity goes through getGravity.
            uiConfigBuilder.setProtocolLayoutGravity(authParams.getInt("protocolLayoutGravity"));
        }
        //授权页点击登录按钮如果没有勾选协议复选框,是否隐藏Toast提示
        if (authParams.hasKey("logBtnToastHidden")) {
            uiConfigBuilder.setLogBtnToastHidden(authParams.getBoolean("logBtnToastHidden"));
        }
    }

    //切换按钮设置
    private static void builderSwitchAccUI(AuthUIConfig.Builder uiConfigBuilder, ReadableMap authParams) {
        //设置切换按钮隐藏
        if (authParams.hasKey("switchAccHidden")) {
            uiConfigBuilder.setSwitchAccHidden(authParams.getBoolean("switchAccHidden"));
        }
        //设置切换按钮文字内容
        if (authParams.hasKey("switchAccText")) {
            // Switch button keys follow the same reading rules as the login button: strings as
            // given, colors via parseColor, and ints for size and offsets.
            uiConfigBuilder.setSwitchAccText(authParams.getString("switchAccText"));
        }
        //设置切换按钮文字颜色
        if (authParams.hasKey("switchAccTextColor")) {
            uiConfigBuilder.setSwitchAccTextColor(Color.parseColor(authParams.getString("switchAccTextColor")));
        }
        //设置切换按钮文字字号
        if (authParams.hasKey("switchAccTextSize")) {
            uiConfigBuilder.setSwitchAccTextSize(authParams.getInt("switchAccTextSize"));
        }
        //设置切换按钮顶部y偏移
        if (authParams.hasKey("switchOffsetY")) {
            uiConfigBuilder.setSwitchOffsetY(authParams.getInt("switchOffsetY"));
        }
        //设置切换按钮底部y偏移
        if (authParams.hasKey("switchOffsetY_B")) {
            uiConfigBuilder.setSwitchOffsetY_B(authParams.getInt("switchOffsetY_B"));
        }
    }

    //页面属性设置
    private static void builderPageUI(AuthUIConfig.Builder uiConfigBuilder, ReadableMap authParams) {
        //授权页进场动画
        if (authParams.hasKey("authPageActIn")) {
            // Uses the same two-string shape as the privacy entries: element 0 and then element 1
            // go to setAuthPageActIn, later elements are dropped, and a null array is skipped.
            ReadableArray authPageActIn = authParams.getArray("authPageActIn");
            if (authPageActIn != null) {
                uiConfigBuilder.setAuthPageActIn(authPageActIn.getString(0), authPageActIn.getString(1));
            }
        }
        //授权页退场动画
        if (authParams.hasKey("authPageActOut")) {
            ReadableArray authPageActOut = authParams.getArray("authPageActOut");
            if (authPageActOut != null) {
                uiConfigBuilder.setAuthPageActOut(authPageActOut.getString(0), authPageActOut.getString(1));
            }
        }

        //授权页界面方向
        if (authParams.hasKey("screenOrientation")) {
            // The orientation integer is forwarded as is, with no name mapping here.
            uiConfigBuilder.setScreenOrientation(authParams.getInt("screenOrientation"));
        }
        //授权页背景
        if (authParams.hasKey("pageBackgroundPath")) {
            uiConfigBuilder.setPageBackgroundPath(authParams.getString("pageBackgroundPath"));
        }


        //设置弹窗授权页对话框宽度
        if (authParams.hasKey("dialogWidth")) {
            // Dialog sizes and offsets are plain ints forwarded unchanged; this code neither ties
            // them to a page mode nor checks their range, so negative values reach the builder
            // too.
            uiConfigBuilder.setDialogWidth(authParams.getInt("dialogWidth"));
        }
        //设置弹窗授权页对话框高度
        if (authParams.hasKey("dialogHeight")) {
            uiConfigBuilder.setDialogHeight(authParams.getInt("dialogHeight"));
        }
        //设置弹窗授权页对话框水平偏移量
        if (authParams.hasKey("dialogOffsetX")) {
            uiConfigBuilder.setDialogOffsetX(authParams.getInt("dialogOffsetX"));
        }
        //设置弹窗授权页对话框上下偏移
        if (authParams.hasKey("dialogOffsetY")) {
            uiConfigBuilder.setDialogOffsetY(authParams.getInt("dialogOffsetY"));
        }
        // 设置弹窗授权页对话框是否位于窗口底部
        if (authParams.hasKey("dialogBottom")) {
            uiConfigBuilder.setDialogBottom(authParams.getBoolean("dialogBottom"));
        }
    }

    /**
     * Maps a LayoutGravity name to an Android Gravity constant for builderPhoneBarUI. valueOf
     * throws IllegalArgumentException for an unknown or wrongly cased name and
     * NullPointerException for null, and that exception propagates out of getAuthUIConfig.
     */
    private static Integer getGravity(String gravity) {
        LayoutGravity layoutGravity = LayoutGravity.valueOf(gravity);
        switch (layoutGravity) {
            case LEFT:
                // START and END are relative gravities, so in a right-to-left layout "LEFT" puts
                // the number field on the right side.
                return Gravity.START;
            case RIGHT:
                return Gravity.END;
            case CENTER_HORIZONTAL:
                return Gravity.CENTER_HORIZONTAL;
            default:
                return null;
        }
    }
}
