/*
 * Static helpers for the cache directory, network state, version and package info, screen measures
 * and dp conversion. isAppInstalled, openApk and isNavigationBarExist use MainActivity's static
 * instance, so they need MainActivity.onCreate to have run. The rest use the context passed in.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;

import com.calvodor.MainActivity;

import java.io.File;
import java.io.IOException;

public class Util {

    /**
     * 下载目录：外部缓存目录，没有时用内部缓存目录，不存在则创建
     */
    public static File getCacheDirectory(Context context) throws IOException {
        // getExternalCacheDir returns null when external storage isn't available.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Fails only when the directory is missing and can't be made; an existing one is returned
        // as it is.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Can't create " + dir);
        }
        return dir;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline.
        return info != null && info.isConnected();
    }

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionName;
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // Flag 0 asks only whether the package exists, and NameNotFoundException means it
            // doesn't.
            MainActivity.getMainActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApk(String packageName) {
        Activity activity = MainActivity.getMainActivity();
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        activity.startActivity(intent);
    }

    /**
     * 屏幕的真实高度大于可用高度时，有导航栏
     */
    public static boolean isNavigationBarExist() {
        Display display = MainActivity.getMainActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // Either dimension counts, so a side bar in landscape is found too. For example, a real
        // height of 2340 against a usable 2208 gives true.
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource doesn't exist, and then this returns 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int px2dip(Context context, int px) {
        // Adding 0.5 before the cast rounds the result: 3 px at density 2 gives 1.5 + 0.5, so 2
        // dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
