/*
 * Turns Meizu push receiver callbacks into PushModule events. Clicks and pass-through messages
 * become notification events, and a register status with code "200" yields the push id as the
 * client id. Every other status callback, whatever its code, is forwarded on the error event as
 * its code and message.
 */
package com.dradenor.push.mzpush;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.dradenor.push.PushMessage;
import com.dradenor.push.PushModule;
import com.dradenor.push.RNEvent;

public class MZPushMessageReceiver extends MzPushMessageReceiver {

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        // Only the title and content are forwarded; other fields of the message are not read.
        PushModule.sendEvent(RNEvent.EVENT_NOTIFICATION_CLICKED, new PushMessage(mzPushMessage.getTitle(), mzPushMessage.getContent()).toWritableMap());
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // The code is compared as the string "200"; any other value goes to the error event with
        // the status code and message.
        if (registerStatus.getCode().equals("200")) {
            PushModule.sendEvent(RNEvent.EVENT_RECEIVE_CLIENT_ID, registerStatus.getPushId());
            return;
        }
        PushModule.sendEvent(RNEvent.EVENT_ERROR, "ErrorCode: " + registerStatus.code + ", ErrorMessage: " + registerStatus.message);

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        // This is sent on the error event unconditionally, so the listener has to inspect the code
        // to tell success from failure. The same holds for the push-switch, tag and alias status
        // callbacks below.
        PushModule.sendEvent(RNEvent.EVENT_ERROR, "ErrorCode: " + unRegisterStatus.code + ", ErrorMessage: " + unRegisterStatus.message);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        PushModule.sendEvent(RNEvent.EVENT_ERROR, "ErrorCode: " + pushSwitchStatus.code + ", ErrorMessage: " + pushSwitchStatus.message);
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        PushModule.sendEvent(RNEvent.EVENT_ERROR, "ErrorCode: " + subTagsStatus.code + ", ErrorMessage: " + subTagsStatus.message);
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        PushModule.sendEvent(RNEvent.EVENT_ERROR, "ErrorCode: " + subAliasStatus.code + ", ErrorMessage: " + subAliasStatus.message);
    }

    @Override
    public void onMessage(Context context, String message) {
        // The pass-through body goes out with an empty title.
        PushModule.sendEvent(RNEvent.EVENT_RECEIVE_REMOTE_NOTIFICATION, new PushMessage("", message).toWritableMap());
    }
}
