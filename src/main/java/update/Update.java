/*
 * Exposes an APK self-update bridge to React Native JavaScript: it reports the installed version,
 * downloads an update file, checks its MD5, removes or locates it in the cache directory, and
 * starts installation. Each method resolves or rejects a Promise, except download, which reports
 * through a DownloadListen built on the React context. At most one DownloadManager is held at a
 * time; download and cancel both close and drop the current one. All file operations resolve names
 * against Util.getCacheDirectory for the main activity.
 */
package update;

import android.util.Log;

import com.aerofs.reactnativeautoupdater.ReactNativeAutoUpdater;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.calvodor.MainActivity;

import download.DownloadListen;
import download.DownloadManager;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import service.InstallAPPService;

import util.EncryptUtil;
import util.MD5Util;
import util.Util;

public class Update extends ReactContextBaseJavaModule {
  private static String TAG = "UpdateApk";

  private ReactContext reactContext;
  /**
   * The single active download; null when nothing has been started or after cancel, and replaced
   * on every successful download call.
   */
  private DownloadManager mDownloadManager = null;

  public Update(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  /**
   * Resolves a JSON string with versionCode and versionName, for example
   * {"versionCode":5,"versionName":"1.2"}; any exception rejects with code "error".
   */
  @ReactMethod
  public void getVersion(Promise promise) {
    JSONObject map = new JSONObject();
    try {
      map.put("versionCode", Util.getVersionCode(MainActivity.getMainActivity()));
      map.put("versionName", Util.getVersionName(MainActivity.getMainActivity()));
      promise.resolve(map.toString());
    } catch (Exception e) {
      promise.reject("error", e.getMessage());
    }
  }

  /**
   * The src argument is a JSON string whose "urls" key holds an array, for example
   * {"urls":["a","b"]}; the md5 is handed to startDownload unchanged.
   */
  @ReactMethod
  public void download(String src, String fileName, String md5) {
    DownloadListen listen = new DownloadListen(reactContext);
    try {
      JSONObject json = new JSONObject(src);
      // Without a "urls" key the call only logs, so JavaScript gets no listener event for this
      // case.
      if (json.has("urls")) {
        JSONArray urls = (JSONArray) json.get("urls");
        // Closes any running download before building the next, so two managers never run
        // together.
        if (mDownloadManager != null) {
          mDownloadManager.close();
          mDownloadManager = null;
        }
        mDownloadManager = new DownloadManager(MainActivity.getMainActivity(), urls, fileName, listen);
        mDownloadManager.startDownload(md5);
      } else {
        Log.e(TAG, "this is no urls");
      }
    } catch (JSONException e) {
      // Malformed src JSON is reported to JavaScript through the listener as well as logged.
      listen.error(e);
      Log.e(TAG, e.getMessage());
    }
  }

  /**
   * Resolves the cached file's path when it exists and null otherwise; only a failure to get the
   * cache directory rejects.
   */
  @ReactMethod
  public void findFilePath(String fileName, Promise promise) {
    try {
      File externalCacheDir = Util.getCacheDirectory(MainActivity.getMainActivity());
      File file = new File(externalCacheDir, fileName);
      if (!file.exists()) {
        promise.resolve(null);
        file.delete();
      } else {
        promise.resolve(file.getPath());
      }
    } catch (IOException e) {
      e.printStackTrace();
      promise.reject("error", e.getMessage());
    }
  }

  /**
   * Resolves null whether or not a download was active, so calling it repeatedly is harmless.
   */
  @ReactMethod
  public void cancel(Promise promise) {
    try {
      if (mDownloadManager != null) {
        mDownloadManager.close();
        mDownloadManager = null;
      }
      promise.resolve(null);
    } catch (Exception e) {
      e.printStackTrace();
      promise.reject("error", e.getMessage());
    }
  }

  /**
   * The JS bundle is deleted only when installApk reports that installation started; the promise
   * resolves with that boolean either way.
   */
  @ReactMethod
  public void installAPP(String fileName, Promise promise) {
    boolean isInstallStarted = new InstallAPPService().installApk(fileName);
    if (isInstallStarted) {
      ReactNativeAutoUpdater.deleteJsBundle(MainActivity.getMainActivity());
    }
    promise.resolve(isInstallStarted);
  }

  /**
   * Decryption failures reject with the exception's toString, which keeps the exception class name
   * in the message.
   */
  @ReactMethod
  public void AESDecrypt(String src, String password, Promise promise) {
    try {
      promise.resolve(EncryptUtil.AESDecrypt(src, password));
    } catch (Exception e) {
      promise.reject("error", e.toString());
    }
  }

  /**
   * Resolves null after deleting an existing file, and resolves the path when the file does not
   * exist.
   */
  @ReactMethod
  public void removeFile(String src, Promise promise) {
    try {
      File externalCacheDir = Util.getCacheDirectory(MainActivity.getMainActivity());
      File file = new File(externalCacheDir, src);
      if (file.exists()) {
        file.delete();
        promise.resolve(null);
      } else {
        promise.resolve(file.getPath());
      }
    } catch (IOException e) {
      e.printStackTrace();
      promise.reject("error", e.getMessage());
    }
  }

  // check MD5
  @ReactMethod
  public void checkFileMd5(String src, String compare, Promise promise) {
    try {
      File externalCacheDir = Util.getCacheDirectory(MainActivity.getMainActivity());
      File file = new File(externalCacheDir, src);
      // A missing file and a checksum mismatch both resolve null; a mismatched file is deleted
      // first, so only a verified path is ever returned.
      if (file.exists()) {
        if (MD5Util.checkFile(file, compare)) {
          promise.resolve(file.getPath());
        } else {
          file.delete();
          promise.resolve(null);
        }
      } else {
        promise.resolve(null);
      }
    } catch (Exception e) {
      promise.reject("error", e.getMessage());
    }
  }

  /**
   * Returning true lets this module replace another native module registered under the same name.
   */
  @Override
  public boolean canOverrideExistingModule() {
    return true;
  }

  /**
   * JavaScript reaches this module through NativeModules under this name.
   */
  @Override
  public String getName() {
    return "Update";
  }

  protected String getdsddfdsd() {
    return "httpsdsfsdfdddate.json";
  }
}
