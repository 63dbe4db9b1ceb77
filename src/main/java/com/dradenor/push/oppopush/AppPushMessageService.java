/*
 * Lets the SDK's AppPushService process each data message first, then forwards the message content
 * to JS as a remote-notification event.
 */
package com.dradenor.push.oppopush;

import android.content.Context;

import com.heytap.mcssdk.AppPushService;
import com.heytap.mcssdk.mode.SptDataMessage;
import com.dradenor.push.PushModule;
import com.dradenor.push.RNEvent;

public class AppPushMessageService extends AppPushService {
  @Override public void processMessage(Context context, SptDataMessage sptDataMessage) {
    super.processMessage(context, sptDataMessage);
    PushModule.sendEvent(RNEvent.EVENT_RECEIVE_REMOTE_NOTIFICATION, sptDataMessage.getContent());
  }


}
