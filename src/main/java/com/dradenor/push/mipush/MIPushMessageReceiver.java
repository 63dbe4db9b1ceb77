/*
 * Forwards MiPush receiver callbacks as PushModule events. Clicked, arrived and pass-through
 * messages are each wrapped in a PushMessage, and the register result is sent either as the client
 * id or as an error.
 */
package com.dradenor.push.mipush;

import android.content.Context;

import com.dradenor.push.PushMessage;
import com.dradenor.push.PushModule;
import com.dradenor.push.RNEvent;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MIPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushModule.sendEvent(RNEvent.EVENT_NOTIFICATION_CLICKED, new PushMessage(message).toWritableMap());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        PushModule.sendEvent(RNEvent.EVENT_NOTIFICATION_MESSAGE_ARRIVED, new PushMessage(message).toWritableMap());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PushModule.sendEvent(RNEvent.EVENT_RECEIVE_REMOTE_NOTIFICATION, new PushMessage(message).toWritableMap());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument holds the registration id; it is null when the argument list
        // is missing or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Only a "register" command with result code 0 counts as success. Any other command or
        // code, such as a register result with code 1, is sent as an error with its code and
        // reason.
        if ("register".equals(command) && message.getResultCode() == 0L) {
            PushModule.sendEvent(RNEvent.EVENT_RECEIVE_CLIENT_ID, cmdArg1);
            return;
        }
        PushModule.sendEvent(RNEvent.EVENT_ERROR, "ErrorCode: " + message.getResultCode() + ", ErrorMessage: " + message.getReason());
    }
}
