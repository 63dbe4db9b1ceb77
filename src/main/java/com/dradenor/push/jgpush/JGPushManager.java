/*
 * Adapts JPush to the module's push-manager interface. init installs a single instance into
 * PushModule, starts the SDK, then sets the notification channel. isSupportPush only checks that
 * the manifest names a non-empty jg.appKey string. Alias and tag calls all use the same sequence
 * number, and the registration id is read straight from the SDK.
 */
package com.dradenor.push.jgpush;

import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;

import com.dradenor.push.IPushManager;
import com.dradenor.push.PushHelper;
import com.dradenor.push.PushModule;
import com.dradenor.push.PushPlatformBrand;
import com.dradenor.push.util.MetaDataUtils;

import java.util.Arrays;
import java.util.HashSet;

public class JGPushManager implements IPushManager {

    private static final String META_DATA_APP_ID_KEY = "jg.appKey";
    /**
     * One fixed sequence number is used for every alias and tag request, so the results of
     * separate calls carry the same number.
     */
    private static final int SEQUENCE = 0;

    public static void init(Context context) {
        JGPushManager jgPush = new JGPushManager();
        PushModule.setPushManager(jgPush);
        jgPush.registerPush(context);
        JPushInterface.setChannel(context, PushHelper.DEFAULT_CHANNEL_ID);
    }

    public static boolean isSupportPush(Context context) {
        Bundle bundle = MetaDataUtils.getApplicationMetaData(context);
        return bundle != null && !bundle.getString(META_DATA_APP_ID_KEY, "").isEmpty();
    }

    @Override
    public void registerPush(Context context) {
        JPushInterface.init(context);
    }

    @Override
    public void unRegisterPush(Context context) {
        JPushUPSManager.unRegisterToken(context, null);
    }

    @Override
    public void setAlias(Context context, String alias) {
        JPushInterface.setAlias(context, SEQUENCE, alias);
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        // Alias deletion is by sequence only; the alias argument is not passed on.
        JPushInterface.deleteAlias(context, SEQUENCE);
    }

    @Override
    public void setTags(Context context, String... tags) {
        // Varargs collapse into a set, so ("a", "a", "b") is sent as {a, b}.
        JPushInterface.addTags(context, SEQUENCE, new HashSet<String>(Arrays.asList(tags)));
    }

    @Override
    public void unsetTags(Context context, String... tags) {
        JPushInterface.deleteTags(context, SEQUENCE, new HashSet<String>(Arrays.asList(tags)));
    }

    @Override
    public String getName() {
        return PushPlatformBrand.JG_PUSH.value();
    }

    @Override
    public String getClientId(Context context) {
        return JPushInterface.getRegistrationID(context);
    }
}
