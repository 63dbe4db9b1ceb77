// Stand-in for vivo's OpenClientPushMessageReceiver: the callbacks an app implements. vivo's own
// broadcasts are not rebuilt, so onReceive does nothing; a run calls the callbacks as the SDK would.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
  }

  public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

  public abstract void onReceiveRegId(Context context, String regId);
}
