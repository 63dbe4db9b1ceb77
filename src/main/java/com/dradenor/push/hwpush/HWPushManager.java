/*
 * Wires the HMS push service into the module: isSupportPush accepts it only when the EMUI API
 * level is above 5 and the manifest holds a positive integer app id, and init installs one
 * instance into PushModule, then requests a token. Token failures become error events, while later
 * tokens and messages reach JavaScript through the message service. Alias calls and unregistration
 * do nothing, and tags map onto topic subscriptions.
 */
package com.dradenor.push.hwpush;

import android.content.Context;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.dradenor.push.IPushManager;
import com.dradenor.push.PushModule;
import com.dradenor.push.PushPlatformBrand;
import com.dradenor.push.RNEvent;
import com.dradenor.push.util.MetaDataUtils;

import java.lang.reflect.Method;

public class HWPushManager implements IPushManager {

    private static final String META_DATA_APP_KEY = "com.huawei.hms.client.appid";

    public static void init(Context context) {
        HWPushManager hwPush = new HWPushManager();
        PushModule.setPushManager(hwPush);
        hwPush.registerPush(context);
    }

    public static boolean isSupportPush(Context context) {
        return canHuaWeiPush() && !getAppId(context).isEmpty();
    }

    @Override
    public void registerPush(Context context) {
        // Registration is just a token request; the returned token is dropped here.
        getClientId(context);
    }

    @Override
    public void unRegisterPush(Context context) {
    }

    @Override
    public void setAlias(Context context, String alias) {

    }

    @Override
    public void unsetAlias(Context context, String alias) {

    }

    @Override
    public void setTags(Context context, String... tags) {
        // Each tag is its own topic subscription; an empty array subscribes nothing.
        for (String tag : tags) {
            HmsMessaging.getInstance(context).subscribe(tag);
        }
    }

    @Override
    public void unsetTags(Context context, String... tags) {
        for (String tag : tags) {
            HmsMessaging.getInstance(context).unsubscribe(tag);
        }
    }

    @Override
    public String getName() {
        return PushPlatformBrand.HW_PUSH.value();
    }

    @Override
    public String getClientId(Context context) {
        String clientId = "";
        try {
            // On an ApiException the empty string is returned and an error event carries the
            // exception message.
            clientId = HmsInstanceId.getInstance(context).getToken(getAppId(context), "HCM");
        } catch (ApiException e) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("errorMsg", "TokenTask failed, ErrorCode: " + e.getMessage());
            PushModule.sendEvent(RNEvent.EVENT_ERROR, writableMap);
        }
        return clientId;
    }

    // 判断华为是否支持推送
    private static boolean canHuaWeiPush() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getDeclaredMethod("get", String.class);
            String emuiLevel = (String) method.invoke(systemProperties, "ro.build.hw_emui_api_level");
            // A level of "21" passes and "5" fails; a non-numeric or empty value makes parseInt
            // throw, which is caught below, so the result is false.
            return Integer.parseInt(emuiLevel) > 5;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String getAppId(Context context) {
        Bundle bundle = MetaDataUtils.getApplicationMetaData(context);
        // Read as integer meta-data: a missing key or 0 gives "", so isSupportPush fails, while
        // 10123 becomes "10123".
        int appId = 0;
        if (bundle != null) {
            appId = bundle.getInt(META_DATA_APP_KEY, 0);
        }
        return appId > 0 ? String.valueOf(appId) : "";
    }
}
