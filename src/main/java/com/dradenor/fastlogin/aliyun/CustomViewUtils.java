/*
 * Builds the extra views placed on the login page from React Native input. getCustomViews turns
 * each map of an array into a CustomView whose AuthRegisterViewConfig wraps a ReactRootView. That
 * view runs the JavaScript component named by customViewName and is placed by customViewPoint.
 * getCustomXmlConfig instead inflates the auth_other_view layout, styles its button from the
 * otherLoginBtn* keys and reports clicks through FastLoginModule.sendEvent. dp2Pix converts the dp
 * numbers on both paths to pixels.
 */
package com.dradenor.fastlogin.aliyun;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.dradenor.fastlogin.FastLoginModule;
import com.dradenor.fastlogin.R;
import com.dradenor.fastlogin.constant.FastLoginEvent;

import java.util.ArrayList;
import java.util.List;

class CustomViewUtils {
    private static final String CUSTOM_VIEW_NAME = "customViewName";
    /**
     * rootViewId is read with getInt and no hasKey check, so every entry must carry it as a
     * number.
     */
    private static final String ROOT_VIEW_ID = "rootViewId";
    /**
     * customViewPoint holds four numbers in dp: left margin, top margin, width and height, in that
     * order.
     */
    private static final String CUSTOM_VIEW_POINT = "customViewPoint";

    static List<CustomView> getCustomViews(ReactApplicationContext reactApplicationContext, ReadableArray readableArray) {
        List<CustomView> customViews = new ArrayList<>();
        // Null entries are skipped, so the list can be shorter than the input array.
        for (int i = 0; i < readableArray.size(); i++) {
            ReadableMap readableMap = readableArray.getMap(i);
            if(readableMap != null){
                // A missing name reads as empty, as in convertToView. When the name is absent or
                // empty, the CustomView gets a null view.
                customViews.add(new CustomView(readableMap.hasKey(CUSTOM_VIEW_NAME) ? readableMap.getString(CUSTOM_VIEW_NAME) : "",
                        new AuthRegisterViewConfig.Builder()
                                .setView(convertToView(reactApplicationContext, readableMap))
                                .setRootViewId(readableMap.getInt(ROOT_VIEW_ID)).build()));
            }
        }
        return customViews;
    }

    /**
     * react 布局视图转化为安卓视图
     */
    private static ReactRootView convertToView(ReactApplicationContext reactApplicationContext, ReadableMap readableMap) {
        String customName = readableMap.hasKey(CUSTOM_VIEW_NAME) ? readableMap.getString(CUSTOM_VIEW_NAME) : "";
        ReadableArray pointInfo = readableMap.hasKey(CUSTOM_VIEW_POINT) ? readableMap.getArray(CUSTOM_VIEW_POINT) : null;

        if (TextUtils.isEmpty(customName)) {
            return null;
        }
        ReactRootView reactRootView = new ReactRootView(reactApplicationContext);
        // Without a current activity there is no Application through which to reach the
        // ReactInstanceManager, so the view is returned with no started app and no layout params.
        if (reactApplicationContext.getCurrentActivity() == null) {
            return reactRootView;
        }
        // The host Application must implement ReactApplication, or the cast throws
        // ClassCastException; customName must be a component registered in the JavaScript
        // AppRegistry for anything to render.
        reactRootView.startReactApplication(
                ((ReactApplication) reactApplicationContext.getCurrentActivity().getApplication()).getReactNativeHost().getReactInstanceManager(),
                customName);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (pointInfo != null) {
            // Each entry is converted from dp. For [20, 100, 300, 50] at density 2.0, the view
            // gets margins of 40 and 200 px and a size of 600 by 100 px; right and bottom margins
            // stay 0.
            int marginLeft = dp2Pix(reactApplicationContext, pointInfo.getInt(0));
            int marginTop = dp2Pix(reactApplicationContext, pointInfo.getInt(1));
            int width = dp2Pix(reactApplicationContext, pointInfo.getInt(2));
            int height = dp2Pix(reactApplicationContext, pointInfo.getInt(3));
            layoutParams.setMargins(marginLeft, marginTop, 0, 0);
            layoutParams.width = width;
            layoutParams.height = height;
        }
        reactRootView.setLayoutParams(layoutParams);
        return reactRootView;

    }

    /**
     * Adds 0.5 before the int cast to round, so 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px. If
     * reading the display density throws, the dp value is returned unconverted, truncated to an
     * int.
     */
    private static int dp2Pix(ReactApplicationContext reactApplicationContext, float dp) {
        try {
            float scale = reactApplicationContext.getApplicationContext().getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        } catch (Exception e) {
            return (int) dp;
        }
    }

    public static AuthRegisterXmlConfig getCustomXmlConfig(ReactApplicationContext reactApplicationContext, ReadableMap readableMap) {
        // Each style value falls back to a default when its key is missing: offsets, radius and
        // border width of 0, a 200 by 45 dp button, and black text and border.
        int offsetX = readableMap.hasKey("otherLoginBtnOffsetX") ? readableMap.getInt("otherLoginBtnOffsetX") : 0;
        int offsetY = readableMap.hasKey("otherLoginBtnOffsetY") ? readableMap.getInt("otherLoginBtnOffsetY") : 0;

        int offsetXR = readableMap.hasKey("otherLoginBtnOffsetX_R") ? readableMap.getInt("otherLoginBtnOffsetX_R") : 0;
        int offsetYB = readableMap.hasKey("otherLoginBtnOffsetY_B") ? readableMap.getInt("otherLoginBtnOffsetY_B") : 0;

        String btnText = readableMap.hasKey("otherLoginBtnText") ? readableMap.getString("otherLoginBtnText") : "其它方式登录";
        int btnWidth = readableMap.hasKey("otherLoginBtnWidth") ? readableMap.getInt("otherLoginBtnWidth") : 200;
        int btnHeight = readableMap.hasKey("otherLoginBtnHeight") ? readableMap.getInt("otherLoginBtnHeight") : 45;
        int btnRadius = readableMap.hasKey("otherLoginBtnRadius") ? readableMap.getInt("otherLoginBtnRadius") : 0;
        int btnBorderWidth = readableMap.hasKey("otherLoginBtnBorderWidth") ? readableMap.getInt("otherLoginBtnBorderWidth") : 0;
        String btnBorderColor = readableMap.hasKey("otherLoginBtnBorderColor") ? readableMap.getString("otherLoginBtnBorderColor") : "#000000";
        String btnTextColor = readableMap.hasKey("otherLoginBtnTextColor") ? readableMap.getString("otherLoginBtnTextColor") : "#000000";

        // The anonymous delegate captures the values above, so they are fixed when
        // getCustomXmlConfig runs, not when the layout is shown.
        return new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.auth_other_view, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // findViewById here is the delegate's own lookup; auth_other_view must
                        // contain other_login_btn, and it must be a Button, or the cast throws.
                        Button otherLoginBtn = (Button) findViewById(R.id.other_login_btn);

                        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                                dp2Pix(reactApplicationContext, btnWidth), dp2Pix(reactApplicationContext, btnHeight));
                        layoutParams.setMargins(dp2Pix(reactApplicationContext, offsetX), dp2Pix(reactApplicationContext, offsetY),
                                dp2Pix(reactApplicationContext, offsetXR), dp2Pix(reactApplicationContext, offsetYB));
                        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(layoutParams);
                        otherLoginBtn.setLayoutParams(relativeLayoutParams);

                        otherLoginBtn.setText(btnText);
                        // Colors are parsed only here, inside onViewCreated, so a bad
                        // otherLoginBtnTextColor or otherLoginBtnBorderColor throws when the view
                        // is built rather than when the config is made.
                        otherLoginBtn.setTextColor(Color.parseColor(btnTextColor));
                        // A new GradientDrawable replaces the button's background; with the
                        // default radius and border width of 0, it has square corners and a
                        // zero-width stroke.
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(CustomViewUtils.dp2Pix(reactApplicationContext, btnRadius));
                        gradientDrawable.setStroke(CustomViewUtils.dp2Pix(reactApplicationContext, btnBorderWidth), Color.parseColor(btnBorderColor));
                        otherLoginBtn.setBackground(gradientDrawable);

                        findViewById(R.id.other_login_btn).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The click sends CLICK_OTHER_LOGIN_BTN with null data;
                                        // this code does nothing else on click.
                                        FastLoginModule.sendEvent(FastLoginEvent.CLICK_OTHER_LOGIN_BTN, null);
                                    }
                                });
                    }
                }).build();
    }
}
