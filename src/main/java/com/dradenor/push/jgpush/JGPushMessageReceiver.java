/*
 * Turns JPush receiver callbacks into PushModule events. Custom messages become
 * remote-notification events, opened and arrived notifications become click and arrival events,
 * the registration id becomes the client id, and failed commands become errors. Each message
 * payload is wrapped in a PushMessage and converted to a writable map before sending.
 */
package com.dradenor.push.jgpush;

import android.content.Context;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.local.ActionHelper;
import cn.jpush.android.service.JPushMessageReceiver;

import com.dradenor.push.PushMessage;
import com.dradenor.push.PushModule;
import com.dradenor.push.RNEvent;

public class JGPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // The custom message is first passed to the SDK's ActionHelper, and only then are its
        // title and body forwarded.
        ActionHelper.getInstance().onMessage(context, customMessage);
        PushModule.sendEvent(RNEvent.EVENT_RECEIVE_REMOTE_NOTIFICATION, new PushMessage(customMessage.title, customMessage.message).toWritableMap());
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // The superclass handler runs before the click event is sent, and the arrival callback
        // below follows the same order.
        super.onNotifyMessageOpened(context, notificationMessage);
        PushModule.sendEvent(RNEvent.EVENT_NOTIFICATION_CLICKED, new PushMessage(notificationMessage).toWritableMap());
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        PushModule.sendEvent(RNEvent.EVENT_NOTIFICATION_MESSAGE_ARRIVED, new PushMessage(notificationMessage).toWritableMap());
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        PushModule.sendEvent(RNEvent.EVENT_RECEIVE_CLIENT_ID, registrationId);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        // Only a failed command (error code other than 0) is reported on the error channel.
        if (cmdMessage.errorCode != 0) PushModule.sendEvent(RNEvent.EVENT_ERROR, "ErrorCode: " + cmdMessage.errorCode + ", ErrorMessage: " + cmdMessage.msg);
    }
}
