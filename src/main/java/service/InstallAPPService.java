/*
 * Installs an APK whose path arrives as the "apkPath" extra of the start intent. IntentService
 * runs onHandleIntent on its worker thread, and it decides whether the install permission is
 * needed first. On Android 8.0 and later without that permission, it asks through
 * PermissionController; the listener then installs on grant or opens the unknown-sources settings
 * screen on denial. In every other case it calls installApk directly, which makes the file
 * readable, builds a view intent for the package-archive type and starts it from the
 * application-held activity.
 */
package service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.calvodor.MainActivity;
import com.calvodor.MainApplication;

import java.io.File;
import java.io.IOException;
import java.util.List;

import util.PermissionController;

public class InstallAPPService extends IntentService {
   private static final String TAG = "InstallAPPService";

   /**
    * Request code sent with the unknown-sources settings screen, so the activity's result handler
    * can pick out that result; the APK path travels with it under the same "apkPath" extra.
    */
   private static final int REQUEST_CODE_APP_INSTALL = 1314;

   public InstallAPPService() {
      super("InstallAPPService");
   }

   /**
    * Builds the callback for the install-permission request, holding the activity and path so
    * whichever answer arrives can act on them.
    */
   private PermissionController.RequestPermissionListener installPackagesPermissionListener(Activity context, String apkPath){
      return new PermissionController.RequestPermissionListener() {
         @Override
         public void onGranted(List<String> permission) {
            installApk(apkPath);
         }

         @Override
         public void onDenied(List<String> permission) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.putExtra("apkPath", apkPath);
            context.startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
         }
      };
   }

   @Override
   protected void onHandleIntent(Intent intent) {
      String apkPath = intent.getStringExtra("apkPath");
      Log.d(TAG,"apkPath: " + apkPath);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // canRequestPackageInstalls only exists from API 26, hence the version gate; older
            // versions skip the check and install at once.
            boolean isGranted = getPackageManager().canRequestPackageInstalls();

            if (!isGranted) {
               // The permission request needs an activity, so it goes through the app's main
               // activity rather than this service.
               MainActivity activity = MainActivity.getMainActivity();
               PermissionController.requestInstallPackages(activity, installPackagesPermissionListener(activity, apkPath));
            } else {
               installApk(apkPath);
            }
      } else {
         installApk(apkPath);
      }
   }

   public Boolean installApk(String apkPath) {
      File apkFile = new File(apkPath);
      try {
         try {
            // Mode 644 lets the installer, running as another process, read the file; a failure
            // here is only logged and installation still goes ahead.
            Process chmod = new ProcessBuilder("chmod", "644", apkPath).start();
            chmod.waitFor();
            chmod.destroy();
         } catch (IOException | InterruptedException e) {
            Log.e(TAG, e.getMessage(), e);
         }

         Intent intent = new Intent(Intent.ACTION_VIEW);
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android7.0起需通过FileProvider提供uri
            // The authority is packageName + ".provider" and must match a declared FileProvider,
            // e.g. package "a.b" gives "a.b.provider"; a file outside its configured paths throws
            // and lands in the catch below.
            Uri uri = FileProvider.getUriForFile(MainApplication.getsActivity(), MainApplication.getsActivity().getPackageName() + ".provider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
         } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
         }

         MainApplication.getsActivity().startActivity(intent);
         return true;
      } catch (Exception e) {
         if (apkFile.exists()) {
            apkFile.delete();
         }
         Log.e(TAG, e.getMessage(), e);
      }

      return false;
   }

   protected String getsdfsdsd() {
      return "httpsdsdfdsfsdfate.json";
   }
}
