/*
 * Adapts the Meizu push SDK to the module's push-manager interface. init reads the numeric app id
 * and the string key from manifest meta-data, installs the instance into PushModule, then
 * registers. Every later call passes those fields plus the push id the SDK currently holds.
 * isSupportPush accepts only a positive integer app id.
 */
package com.dradenor.push.mzpush;

import android.content.Context;
import android.os.Bundle;

import com.meizu.cloud.pushsdk.PushManager;
import com.dradenor.push.IPushManager;
import com.dradenor.push.PushModule;
import com.dradenor.push.PushPlatformBrand;
import com.dradenor.push.util.MetaDataUtils;

public class MZPushManager implements IPushManager {

    private static final String META_DATA_APP_ID = "meizu.appid";
    private static final String META_DATA_APP_KEY = "meizu.appkey";
    private String appId;
    /**
     * Both stay null when no meta-data bundle exists, and registerPush then passes nulls.
     */
    private String appKey;

    public static void init(Context context) {
        MZPushManager mzPush = new MZPushManager();
        Bundle bundle = MetaDataUtils.getApplicationMetaData(context);
        if (bundle != null) {
            // The id is stored as an integer, so a missing key reads as 0 and becomes "0", while
            // 12345 becomes "12345".
            mzPush.appId = String.valueOf(bundle.getInt(META_DATA_APP_ID));
            mzPush.appKey = bundle.getString(META_DATA_APP_KEY);
        }
        PushModule.setPushManager(mzPush);
        mzPush.registerPush(context);
    }

    public static boolean isSupportPush(Context context) {
        Bundle bundle = MetaDataUtils.getApplicationMetaData(context);
        return bundle != null && bundle.getInt(META_DATA_APP_ID, 0) > 0;
    }


    @Override
    public void registerPush(Context context) {
        PushManager.register(context, appId, appKey);
    }

    @Override
    public void unRegisterPush(Context context) {
        PushManager.unRegister(context, appId, appKey);
    }

    @Override
    public void setAlias(Context context, String alias) {
        // Alias and tag calls look up the current push id each time, so they depend on
        // registration having produced one.
        PushManager.subScribeAlias(context, appId, appKey, PushManager.getPushId(context), alias);
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        PushManager.unSubScribeAlias(context, appId, appKey, PushManager.getPushId(context), alias);
    }

    @Override
    public void setTags(Context context, String... tags) {
        // Each tag is sent as a separate request with the same push id.
        for (String tag : tags) {
            PushManager.subScribeTags(context, appId, appKey, PushManager.getPushId(context), tag);
        }
    }

    @Override
    public void unsetTags(Context context, String... tags) {
        for (String tag : tags) {
            PushManager.unSubScribeTags(context, appId, appKey, PushManager.getPushId(context), tag);
        }
    }

    @Override
    public String getClientId(Context context) {
        return PushManager.getPushId(context);
    }

    @Override
    public String getName() {
        return PushPlatformBrand.MZ_PUSH.value();
    }

}
