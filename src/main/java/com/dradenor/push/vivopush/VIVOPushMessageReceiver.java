/*
 * Turns the push SDK's receiver callbacks into JS events: a clicked notification is wrapped in
 * PushMessage and sent as its toString text, and a new registration ID is sent as the client id.
 */
package com.dradenor.push.vivopush;

import android.content.Context;

import com.dradenor.push.PushMessage;
import com.dradenor.push.PushModule;
import com.dradenor.push.RNEvent;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VIVOPushMessageReceiver extends OpenClientPushMessageReceiver {
  @Override public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    PushModule.sendEvent(RNEvent.EVENT_NOTIFICATION_CLICKED, new PushMessage(msg).toString());
  }

  /**
   * TOKEN 的接收函数。
   */
  @Override public void onReceiveRegId(Context context, String regId) {
    PushModule.sendEvent(RNEvent.EVENT_RECEIVE_CLIENT_ID, regId);
  }
}
