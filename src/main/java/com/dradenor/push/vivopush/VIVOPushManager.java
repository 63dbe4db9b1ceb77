/*
 * Adapts the vivo PushClient to IPushManager. init initializes the client, installs this manager
 * in PushModule and turns push on. The same instance is passed as IPushActionListener to every
 * client call, so each action's result lands in onStateChanged. No state is kept, and each method
 * fetches PushClient.getInstance(context).
 */
package com.dradenor.push.vivopush;

import android.content.Context;
import android.os.Bundle;

import com.dradenor.push.IPushManager;
import com.dradenor.push.PushModule;
import com.dradenor.push.PushPlatformBrand;
import com.dradenor.push.RNEvent;
import com.dradenor.push.util.MetaDataUtils;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VIVOPushManager implements IPushManager, IPushActionListener {
  private static final String META_DATA_APP_ID = "com.vivo.push.app_id";

  public static void init(Context context) {
    VIVOPushManager vivoPushManager = new VIVOPushManager();
    PushClient.getInstance(context).initialize();
    PushModule.setPushManager(vivoPushManager);
    vivoPushManager.registerPush(context);
  }

  public static boolean isSupportPush(Context context) {
    boolean isSupport = PushClient.getInstance(context).isSupport();
    if (isSupport) {
      Bundle metaData = MetaDataUtils.getApplicationMetaData(context);
      // getInt returns 0 when the app id is missing or not stored as an int, and 0 counts as
      // unsupported.
      return metaData != null && metaData.getInt(META_DATA_APP_ID, 0) > 0;
    } else {
      return false;
    }
  }

  @Override public void registerPush(Context context) {
    PushClient.getInstance(context).turnOnPush(this);
  }

  @Override public void unRegisterPush(Context context) {
    PushClient.getInstance(context).turnOffPush(this);
  }

  @Override public void setAlias(Context context, String alias) {
    PushClient.getInstance(context).bindAlias(alias, this);
  }

  @Override public void unsetAlias(Context context, String alias) {
    PushClient.getInstance(context).unBindAlias(alias, this);
  }

  @Override public void setTags(Context context, String... tags) {
    // There is one setTopic call per tag, so onStateChanged can fire once per tag; an empty array
    // makes no calls.
    for (String tag : tags) {
      PushClient.getInstance(context).setTopic(tag, this);
    }
  }

  @Override public void unsetTags(Context context, String... tags) {
    for (String tag : tags) {
      PushClient.getInstance(context).delTopic(tag, this);
    }
  }

  @Override public String getName() {
    return PushPlatformBrand.VIVO_PUSH.value();
  }

  @Override public String getClientId(Context context) {
    // Read from the client on each call; the registration ID also arrives through
    // VIVOPushMessageReceiver.onReceiveRegId.
    return PushClient.getInstance(context).getRegId();
  }

  /**
   * A failed state change (code other than 0) is sent to JS as an error event with the code
   * appended to the text.
   */
  @Override public void onStateChanged(int state) {
    if (state != 0) PushModule.sendEvent(RNEvent.EVENT_ERROR, "ErrorCode: " + state);
  }
}
