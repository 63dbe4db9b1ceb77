/*
 * Requests Android runtime permissions and routes the answers back to a caller-supplied listener.
 * A request records its listener in a static map keyed by the activity's hash code and the request
 * code; the activity must forward its own onRequestPermissionsResult here, which looks the
 * listener up, reports granted and denied permissions, and removes the entry. Below Android M, and
 * whenever every permission is already granted, no request is made, no listener is stored and no
 * callback ever fires.
 */
package util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限控制器
 */
public class PermissionController {
    /**
     * Distinct codes keep the storage and install-package requests of one activity in separate map
     * entries.
     */
    private static final int REQUEST_CODE_STORAGE = 1;
    private static final int REQUEST_CODE_INSTALL_PACKAGES = 2;

    /**
     * Static and shared by all activities; one entry exists per pending request until its result
     * arrives.
     */
    private static final Map<PermissionListenerIdentifier, RequestPermissionListener>
            permissionListeners = new HashMap<>();

    /**
     * Ignores grants and closes the activity as soon as any permission in the result is denied.
     */
    public static RequestPermissionListener generateDefaultListener(final Activity activity) {
        return new RequestPermissionListener() {
            @Override
            public void onGranted(List<String> permissions) {
            }

            @Override
            public void onDenied(List<String> permissions) {
                // 目前表现得简单粗暴，如若用户不同意，直接关闭界面
                activity.finish();
            }
        };
    }

    /**
     * 请求基本权限
     *
     * @param activity 当前界面
     */
    public static void requestBasePermissions(final Activity activity) {
        String[] permissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        requestPermissions(activity, REQUEST_CODE_STORAGE, permissions,
                generateDefaultListener(activity));
    }

    /**
     * 请求安装 APK 的权限
     *
     * @param listener 回调
     */
    public static void requestInstallPackages(Activity activity, RequestPermissionListener listener) {
        String[] permissions = new String[]{
                android.Manifest.permission.REQUEST_INSTALL_PACKAGES,
        };

        requestPermissions(activity, REQUEST_CODE_INSTALL_PACKAGES,
                permissions, listener);
    }

    /**
     * 请求权限
     *
     * @param activity    当前界面
     * @param requestCode 请求码
     * @param permissions 权限
     * @param listener    监听器
     */
    private static void requestPermissions(final Activity activity,
                                           int requestCode, String[] permissions,
                                           RequestPermissionListener listener) {
        // Pre-M permissions are granted at install time, so the method returns without calling the
        // listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        } else {
            // Only permissions not yet granted are asked for, e.g. with write granted and read
            // missing only read is requested.
            List<String> needPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(permission);
                }
            }

            if (!needPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(activity,
                        needPermissions.toArray(new String[needPermissions.size()]),
                        requestCode);

                // A repeat request with the same activity and code replaces the earlier listener
                // in the map.
                addPermissionListener(new PermissionListenerIdentifier(activity, requestCode),
                        listener);
            }
        }
    }

    /**
     * 权限请求的回调处理
     *
     * @param activity  当前界面
     * @param requestCode   请求码
     * @param permissions   权限
     * @param grantResults  请求权限的接收情况
     */
    public static void onRequestPermissionsResult(final Activity activity,
                                                  int requestCode, String[] permissions,
                                                  int[] grantResults) {
        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        // permissions and grantResults are parallel arrays; an empty result, as when the request
        // is interrupted, produces no callbacks.
        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            } else {
                grantedPermissions.add(permissions[i]);
            }
        }

        RequestPermissionListener listener =
                getPermissionListener(
                        new PermissionListenerIdentifier(activity, requestCode));
        // A mixed result calls onGranted first and then onDenied, each with only its own
        // permissions.
        if (listener != null) {
            if (!grantedPermissions.isEmpty()) {
                listener.onGranted(grantedPermissions);
            }

            if (!deniedPermissions.isEmpty()) {
                listener.onDenied(deniedPermissions);
            }
        }

        // The entry is removed even when no listener was found, so each registered listener is
        // used at most once.
        removePermissionListener(new PermissionListenerIdentifier(activity, requestCode));
    }

    private static void addPermissionListener(PermissionListenerIdentifier identifier,
                                              RequestPermissionListener listener) {
        permissionListeners.put(identifier, listener);
    }

    private static RequestPermissionListener getPermissionListener(
                                      PermissionListenerIdentifier identifier) {
        return permissionListeners.get(identifier);
    }

    private static void removePermissionListener(PermissionListenerIdentifier identifier) {
        permissionListeners.remove(identifier);
    }

    /**
     * 权限请求监听器
     */
    public interface RequestPermissionListener {
        /**
         * 授予权限
         *
         * @param permissions 权限
         */
        void onGranted(List<String> permissions);

        /**
         * 拒绝权限
         *
         * @param permissions 权限
         */
        void onDenied(List<String> permissions);
    }

    /**
     * Map key built from the activity's hashCode rather than the activity itself; two activities
     * with equal hash codes and the same request code share one entry.
     */
    private static class PermissionListenerIdentifier {
        private int mActivityHashCode;
        private int mRequestCode;

        private PermissionListenerIdentifier(Activity activity, int requestCode) {
            this.mActivityHashCode = activity.hashCode();
            this.mRequestCode = requestCode;
        }

        @Override
        public int hashCode() {
            int token = mActivityHashCode;
            // Integer.hashCode(int) exists on Android only from API 24, the first level above M;
            // it returns the value itself, so both branches give the same token, e.g. activity
            // hash 100 and code 2 give 31 * 100 + 2 = 3102.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                token = 31 * token + Integer.hashCode(mRequestCode);
            } else {
                token = 31 * token + mRequestCode;
            }

            return token;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            // Equality compares the same two fields hashCode uses, keeping equal keys in the same
            // bucket.
            if (null == obj || !(obj instanceof PermissionListenerIdentifier)) {
                return false;
            }

            PermissionListenerIdentifier other = (PermissionListenerIdentifier) obj;

            if (other.mActivityHashCode != mActivityHashCode
                    || other.mRequestCode != mRequestCode) {
                return false;
            }

            return true;
        }
    }
}
