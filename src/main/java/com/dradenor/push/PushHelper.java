/*
 * Creates the default notification channel and then picks one push backend from the device
 * manufacturer, falling back to JG push when no vendor backend matches. A vendor backend is used
 * only when both the brand string matches and that backend's support check passes.
 */
package com.dradenor.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dradenor.push.hwpush.HWPushManager;
import com.dradenor.push.jgpush.JGPushManager;
import com.dradenor.push.mipush.MIPushManager;
import com.dradenor.push.mzpush.MZPushManager;
import com.dradenor.push.oppopush.OPPOPushManager;
import com.dradenor.push.vivopush.VIVOPushManager;

public class PushHelper {
    public static final String DEFAULT_CHANNEL_ID = "general_channel";
    private static final String DEFAULT_CHANNEL_NAME = "常规推送";
    private static final String HUA_WEI_BRAND  = "huawei";
    private static final String XIAO_MI_BRAND  = "xiaomi";
    private static final String MEI_ZU_BRAND  = "meizu";
    private static final String OPPO_BRAND  = "oppo";
    private static final String VIVO_BRAND  = "vivo";

    /**
     * Runs on each call. At most one backend's init runs, and none runs if the JG support check
     * also fails.
     */
    public static void init(Context context) {
        createNotificationChannel(context);
        // Build.MANUFACTURER is lowercased so a value such as "Xiaomi" matches "xiaomi".
        String brand = Build.MANUFACTURER.toLowerCase();
        // A Huawei device whose support check fails matches none of the later brand tests, so it
        // reaches the JG check at the end.
        if (HUA_WEI_BRAND.equals(brand) && HWPushManager.isSupportPush(context)) {
            HWPushManager.init(context);
        } else if (XIAO_MI_BRAND.equals(brand) && MIPushManager.isSupportPush(context)) {
            MIPushManager.init(context);
        } else if (MEI_ZU_BRAND.equals(brand) && MZPushManager.isSupportPush(context)) {
            MZPushManager.init(context);
        } else  if (OPPO_BRAND.equals(brand) && OPPOPushManager.isSupportPush(context)) {
            OPPOPushManager.init(context);
        } else if (VIVO_BRAND.equals(brand) && VIVOPushManager.isSupportPush(context)) {
            VIVOPushManager.init(context);
        } else if (JGPushManager.isSupportPush(context)) {
            //走极光推送
            JGPushManager.init(context);
        }
    }

    /**
     * Notification channels exist only from API 26, so this does nothing on older releases.
     * Creating a channel whose id already exists does not replace the user's settings for that
     * channel.
     */
    private static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            // The first value is the delay before vibrating, and the values then alternate on and
            // off: wait 1000 ms, vibrate 500 ms, pause 2000 ms.
            notificationChannel.setVibrationPattern(new long[]{1000, 500, 2000});
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(notificationChannel);
        }
    }
}
