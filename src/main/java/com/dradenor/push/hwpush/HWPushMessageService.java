/*
 * Forwards HMS push callbacks to JavaScript as PushModule events, calling the superclass handler
 * first in each. Data messages go out with an empty title, new tokens go out as the client id, and
 * token or send failures go out as the exception message.
 */
package com.dradenor.push.hwpush;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.dradenor.push.PushMessage;
import com.dradenor.push.PushModule;
import com.dradenor.push.RNEvent;

public class HWPushMessageService extends HmsMessageService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Only the data payload is forwarded; the title slot stays empty.
        PushModule.sendEvent(RNEvent.EVENT_RECEIVE_REMOTE_NOTIFICATION, new PushMessage("", remoteMessage.getData()).toWritableMap());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PushModule.sendEvent(RNEvent.EVENT_RECEIVE_CLIENT_ID, token);
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        PushModule.sendEvent(RNEvent.EVENT_ERROR, e.getMessage());
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
        PushModule.sendEvent(RNEvent.EVENT_ERROR, e.getMessage());
    }
}
