/*
 * Adapts MiPush to the module's push-manager interface. init reads the app id and key from
 * manifest meta-data into the instance fields, registers with them, and only then installs the
 * instance into PushModule. Later calls reuse those fields or the SDK's stored state.
 * isSupportPush requires a non-empty app id string. Aliases are checked against the SDK's current
 * list, and each tag is a separate topic subscription.
 */
package com.dradenor.push.mipush;

import android.content.Context;
import android.os.Bundle;

import com.dradenor.push.IPushManager;
import com.dradenor.push.PushModule;
import com.dradenor.push.PushPlatformBrand;
import com.dradenor.push.util.MetaDataUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MIPushManager implements IPushManager {

    private static final String META_DATA_APP_ID = "xiaomi.appid";
    private static final String META_DATA_APP_KEY = "xiaomi.appkey";
    /**
     * Both stay null when no meta-data bundle is found, and registerPush passes them on as they
     * are.
     */
    private String appId;
    private String appKey;

    public static void init(Context context) {
        MIPushManager miPush = new MIPushManager();
        Bundle bundle = MetaDataUtils.getApplicationMetaData(context);
        if (bundle != null) {
            miPush.appId = bundle.getString(META_DATA_APP_ID);
            miPush.appKey = bundle.getString(META_DATA_APP_KEY);
        }
        miPush.registerPush(context);
        PushModule.setPushManager(miPush);
    }

    public static boolean isSupportPush(Context context) {
        Bundle bundle = MetaDataUtils.getApplicationMetaData(context);
        return bundle != null && !bundle.getString(META_DATA_APP_ID, "").isEmpty();
    }

    @Override
    public void registerPush(Context context) {
        // Registers with the application context and with the app id and key loaded by init.
        MiPushClient.registerPush(context.getApplicationContext(), appId, appKey);
    }

    @Override
    public void unRegisterPush(Context context) {
        MiPushClient.unregisterPush(context.getApplicationContext());
    }

    @Override
    public void setAlias(Context context, String alias) {
        List<String> aliasList = MiPushClient.getAllAlias(context);
        // 仅在尚未设置该别名时设置
        if (!aliasList.contains(alias)) {
            MiPushClient.setAlias(context, alias, null);
        }
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        // Every alias currently set is removed, not just the one passed in; with aliases [a, b],
        // both are unset.
        List<String> aliasList = MiPushClient.getAllAlias(context);
        for (int i = 0; i < aliasList.size(); i++) {
            MiPushClient.unsetAlias(context, aliasList.get(i), null);
        }
    }

    @Override
    public void setTags(Context context, String... tags) {
        for (String tag : tags) {
            MiPushClient.subscribe(context, tag, null);
        }
    }

    @Override
    public void unsetTags(Context context, String... tags) {
        for (String tag : tags) {
            MiPushClient.unsubscribe(context, tag, null);
        }
    }

    @Override
    public String getName() {
        return PushPlatformBrand.MI_PUSH.value();
    }

    @Override
    public String getClientId(Context context) {
        return MiPushClient.getRegId(context);
    }
}
