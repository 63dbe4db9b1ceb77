/*
 * Exposes push controls to React Native JavaScript and sends push events back to it. The React
 * context and the active IPushManager are static, so the static sendEvent methods and every module
 * instance share them. Constructing the module runs PushHelper.init and replays events queued
 * before it existed. Calls made before setPushManager are ignored, and the getters resolve an
 * empty string.
 */
package com.dradenor.push;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class PushModule extends ReactContextBaseJavaModule {
    private final static String MODULE_NAME = "PushModule";
    /**
     * Null until the first module is constructed, and the static sendEvent methods test this field
     * to decide between queueing and sending.
     */
    private static ReactApplicationContext mReactApplicationContext;
    /**
     * Assigned only through setPushManager and shared by all instances.
     */
    private static IPushManager pushManager;
    /**
     * Holds events raised before any module instance exists; the constructor replays them once
     * and clears the list.
     */
    private static List<RNEventTask> eventTaskList = new ArrayList<>();

    /**
     * The context is stored before the replay so that tasks receive a non-null context. Each
     * replayed task retries on its own if the catalyst instance is not ready yet.
     */
    public PushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactApplicationContext = reactContext;
        PushHelper.init(reactContext);
        for (RNEventTask task : eventTaskList) {
            task.sendEvent(mReactApplicationContext);
        }
        eventTaskList.clear();
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Before any module exists the event is queued and not sent; after that, RNEventTask handles
     * waiting for the catalyst instance.
     */
    public static void sendEvent(RNEvent event, ReadableMap params) {
        RNEventTask task =new RNEventTask(event, params);
        if (mReactApplicationContext == null) {
            eventTaskList.add(task);
        } else {
            task.sendEvent(mReactApplicationContext);
        }
    }

    /**
     * Unlike the map variant, this one drops the event when there is no context or catalyst
     * instance, with no queueing or retry.
     */
    public static void sendEvent(RNEvent event, String params) {
        if (null != mReactApplicationContext && mReactApplicationContext.hasCatalystInstance()) {
            mReactApplicationContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(event.value(), params);
        }
    }

    @ReactMethod
    public void setAlias(String alias) {
        if (pushManager != null) {
            pushManager.setAlias(mReactApplicationContext, alias);
        }
    }

    @ReactMethod
    public void unsetAlias(String alias) {
        if (pushManager != null) {
            pushManager.unsetAlias(mReactApplicationContext, alias);
        }
    }

    /**
     * The whole string is passed as a single varargs element, so "a,b" arrives as one tag unless
     * the manager splits it.
     */
    @ReactMethod
    public void setTags(String tags) {
        if (pushManager != null) {
            pushManager.setTags(mReactApplicationContext, tags);
        }
    }

    @ReactMethod
    public void unsetTags(String tags) {
        if (pushManager != null) {
            pushManager.unsetTags(mReactApplicationContext, tags);
        }
    }

    /**
     * Resolves an empty string when no manager is set, so JavaScript cannot tell "no manager" from
     * an empty id.
     */
    @ReactMethod
    public void getClientId(Promise promise) {
        promise.resolve(pushManager != null ? pushManager.getClientId(mReactApplicationContext) : "");
    }

    @ReactMethod
    public void getName(Promise promise) {
        promise.resolve(pushManager != null ? pushManager.getName() : "");
    }

    /**
     * From API 26 the app-level importance is compared with IMPORTANCE_NONE. On older releases
     * areNotificationsEnabled is used, and any exception resolves false.
     */
    @ReactMethod
    public void isNotificationEnabled(Promise promise) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                promise.resolve(NotificationManagerCompat.from(mReactApplicationContext).getImportance() != NotificationManager.IMPORTANCE_NONE);
            } else {
                promise.resolve(NotificationManagerCompat.from(mReactApplicationContext).areNotificationsEnabled());
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve(false);
        }
    }

    /**
     * Picks the settings screen by API level. FLAG_ACTIVITY_NEW_TASK is set because the activity
     * is started from a non-activity context.
     */
    @ReactMethod
    public void openNotificationSettingPage() {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, mReactApplicationContext.getPackageName());
                mReactApplicationContext.startActivity(intent);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", mReactApplicationContext.getPackageName());
                intent.putExtra("app_uid", mReactApplicationContext.getApplicationInfo().uid);
                mReactApplicationContext.startActivity(intent);
            }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + mReactApplicationContext.getPackageName()));
                mReactApplicationContext.startActivity(intent);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mReactApplicationContext.getPackageName(), null));
                mReactApplicationContext.startActivity(intent);
            }else{
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings","com.android.setting.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", mReactApplicationContext.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(" cxx   pushPermission 有问题");
        }
    }

    /**
     * Replaces the manager for every module instance at once.
     */
    public static void setPushManager(IPushManager manager) {
        pushManager = manager;
    }
}
