// Stand-in for MiPush's PushMessageReceiver: the callbacks an app overrides. MiPush's own broadcasts
// are not rebuilt, so onReceive does nothing; a run calls the callbacks as the SDK would.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
  }

  public void onNotificationMessageClicked(Context context, MiPushMessage message) {
  }

  public void onNotificationMessageArrived(Context context, MiPushMessage message) {
  }

  public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
  }

  public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
  }
}
