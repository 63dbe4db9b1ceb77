/*
 * Exposes the com.baidu.mobstat StatService to JavaScript as the native module BaiduMJT. start
 * needs a current activity and storage read and write permissions that are already granted. Only
 * then does doStart apply the options and start the service, and mHasPermission is set. The event
 * methods do nothing until that flag is set, while pageStart and pageEnd call through regardless.
 * Event attributes pass through toStringHashMap, which keeps only string values.
 */
package im.shimo.baidumjt;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class RNBaiduMjtModule extends ReactContextBaseJavaModule {

    private static final String E_PERMISSIONS_MISSING = "E_PERMISSIONS_MISSING";
    private static final String E_CALLBACK_ERROR = "E_CALLBACK_ERROR";
    private static final String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";

    private ReactApplicationContext mContext;
    /**
     * Set once start's permission check passes and before doStart runs, so it stays true even if
     * doStart then throws and the promise is rejected.
     */
    private boolean mHasPermission = false;
    private Promise mPromise;

    public RNBaiduMjtModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        return "BaiduMJT";
    }

    @ReactMethod
    public void start(final ReadableMap options, final Promise promise) {
        Activity currentActivity = getCurrentActivity();
        // Without a current activity the promise is rejected.
        if (null == currentActivity) {
            promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist");
            return;
        }

        // Both storage permissions must already be granted, because permissionsCheck only checks
        // and never asks the user.
        List<String> requiredPermissions = Arrays.asList(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        
        permissionsCheck(currentActivity, promise, requiredPermissions, new Callable<Void>() {
           @Override
            public Void call() throws Exception {
                mHasPermission = true;
                doStart(options);
                // Resolved with no value, and only after doStart returns without throwing.
                promise.resolve(null);
                return null;
           }
        });
    }

    @ReactMethod
    public void logEvent(String eventId, String label, ReadableMap attributes) {
        // Calls made before a successful start are dropped silently, not queued.
        if (!mHasPermission) {
            return;
        }
        StatService.onEvent(mContext, eventId, label, 1, toStringHashMap(attributes));
    }

    @ReactMethod
    public void logEventWithDurationTime(String eventId, String label, int milliseconds, ReadableMap attributes) {
        if (!mHasPermission) {
            return;
        }
        StatService.onEventDuration(mContext, eventId, label, milliseconds, toStringHashMap(attributes));
    }

    @ReactMethod
    public void eventStart(String eventId, String label) {
        if (!mHasPermission) {
            return;
        }
        // No attributes are sent here; eventEnd is the call that takes them.
        StatService.onEventStart(mContext, eventId, label);
    }


    @ReactMethod
    public void eventEnd(String eventId, String label, ReadableMap attributes) {
        if (!mHasPermission) {
            return;
        }
        StatService.onEventEnd(mContext, eventId, label, toStringHashMap(attributes));
    }

    @ReactMethod
    public void pageStart(String pageName) {
        // Unlike the event methods, page tracking is not gated on mHasPermission, so it reaches
        // StatService even before start.
        StatService.onPageStart(mContext, pageName);
    }

    @ReactMethod
    public void pageEnd(String pageName) {
        StatService.onPageEnd(mContext, pageName);
    }

    /** ================================ private methods ================================ **/

    private void doStart(final ReadableMap options) {
        

        // Each option is applied only if its key is present; an absent key causes no StatService
        // call.
        if (options.hasKey("channel")) {
            StatService.setAppChannel(mContext, options.getString("channel"), true);
        }

        if (options.hasKey("enableExceptionLog")) {
            // Read with getInt, so this option must be numeric on the JavaScript side, not a
            // boolean.
            StatService.setOn(mContext, options.getInt("enableExceptionLog"));
        }

        if (options.hasKey("sessionResumeInterval")) {
            StatService.setSessionTimeOut(options.getInt("sessionResumeInterval"));
        }

        if (options.hasKey("logSendInterval")) {
            StatService.setLogSenderDelayed(options.getInt("logSendInterval"));
        }
  
        if (options.hasKey("logStrategy")) {
            // 2 selects SET_TIME_INTERVAL, 1 selects ONCE_A_DAY and any other value selects
            // APP_START; the raw number is also passed as the third argument, so 2 goes in both
            // places.
            int logStrategy = options.getInt("logStrategy");

            if (logStrategy == 2) {
                StatService.setSendLogStrategy(mContext, SendStrategyEnum.SET_TIME_INTERVAL, logStrategy);
            } else if (logStrategy == 1) {
                StatService.setSendLogStrategy(mContext, SendStrategyEnum.ONCE_A_DAY, logStrategy);
            } else {
                StatService.setSendLogStrategy(mContext, SendStrategyEnum.APP_START, logStrategy);
            }
        }

        if (options.hasKey("enableDebug")) {
            StatService.setDebugOn(options.getBoolean("enableDebug"));
        }

        if (options.hasKey("appKey")) {
            StatService.setAppKey(options.getString("appKey"));
        }

        // 启动百度统计
        StatService.start(mContext);
    }

    private HashMap<String, String> toStringHashMap(ReadableMap params) {
        // A missing attributes map yields null, which the callers hand to StatService as is.
        if (null == params) {
            return null;
        }
        HashMap<String, String> results = new HashMap<String, String>();
        // The cast assumes the bridge's native map implementation; any other ReadableMap fails
        // with ClassCastException.
        ReadableNativeMap readableNativeMap = (ReadableNativeMap) params;
        Iterator iterator = readableNativeMap.toHashMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            // Only string values survive: {screen: "home", count: 3} becomes {screen: "home"}, and
            // numbers, booleans, maps and arrays are dropped.
            if(pair.getValue() instanceof String){
                results.put((String)pair.getKey(), (String)pair.getValue());
            }
        }
        return results;
    }


    /**
     * 权限检查，全部已授权时执行回调
     * @param currentActivity
     * @param promise
     * @param requiredPermissions
     * @param callback
     */
    private void permissionsCheck(@NonNull final Activity currentActivity, final Promise promise, final List<String> requiredPermissions, final Callable<Void> callback) {
        List<String> missingPermissions = new ArrayList<>();

        // Check all required permissions
        for (String permission : requiredPermissions) {
            int status = ActivityCompat.checkSelfPermission(currentActivity, permission);
            if (status != PackageManager.PERMISSION_GRANTED) {
                // Every missing permission is collected, so the rejection message lists them all,
                // for example [android.permission.WRITE_EXTERNAL_STORAGE].
                missingPermissions.add(permission);
            }
        }

        // If any permission is missing, the callback is not called and the promise is rejected.
        if (missingPermissions.isEmpty()) {
            try {
                callback.call();
            } catch (Exception e) {
                // Any exception from the callback, including one from doStart, rejects with
                // E_CALLBACK_ERROR and keeps the cause.
                promise.reject(E_CALLBACK_ERROR, "Unknown error", e);
            }
        } else {
            promise.reject(E_PERMISSIONS_MISSING, "Missing permissions: " + missingPermissions);
        }
    }
}
