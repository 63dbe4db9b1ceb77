/*
 * Contract for one vendor push backend: register and unregister the device, set or clear alias and
 * tags, and report the backend's name and client id.
 */
package com.dradenor.push;

import android.content.Context;

public interface IPushManager {

    void registerPush(Context context);

    void unRegisterPush(Context context);

    void setAlias(Context context, String alias);

    void unsetAlias(Context context, String alias);

    void setTags(Context context, String... tags);

    void unsetTags(Context context, String... tags);

    String getName();

    String getClientId(Context context);

}
