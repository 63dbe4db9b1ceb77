/*
 * React Native module "NewUpdateModule" behind the app-update flow: it reports the installed
 * version, downloads a new package, reports partial-download progress, cancels, installs and
 * decrypts AES text. Downloads run through one NewDownloadManager per new-version key, kept in a
 * map that download fills and cancel empties. Progress is read from the "<newVersion>.file"
 * partial file in the cache directory. Installing hands the path to InstallAPPService, and every
 * promise method resolves with strings, null or JSON text.
 */
package telneBex.newUpdate;

import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.calvodor.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import newDownload.NewDownloadListen;
import newDownload.NewDownloadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import service.InstallAPPService;

import util.EncryptUtil;
import util.Util;

public class NewUpdateModule extends ReactContextBaseJavaModule {
    private static String TAG = "NewUpdateApk";

    private ReactContext reactContext;
    /**
     * Keyed by newVersion; download reuses an existing entry instead of replacing it, and cancel
     * closes and removes it, so repeated downloads of one version go through the same manager.
     */
    private Map<String, NewDownloadManager> mDownloadManager = new HashMap<>(); //下载管理器
    public NewUpdateModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }
    @Override
    public String getName() {
        return "NewUpdateModule";
    }
    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    /**
     *
     * 获取包的版本数据
     *
     * **/

    @ReactMethod
    public void getVersion(Promise p){
        JSONObject json = new JSONObject();
        try {
            int versionCode = Util.getVersionCode(MainActivity.getMainActivity());
            String versionName = Util.getVersionName(MainActivity.getMainActivity());
            json.put("versionCode" ,versionCode );
            json.put("versionName" ,versionName );
            // Resolves JSON text such as {"versionCode":12,"versionName":"1.2.0"}, not a map, so
            // the caller must parse it.
            p.resolve(json.toString());
        } catch (Exception e) {
            p.reject("error", e.getMessage());
        }
    }

    /**
     *
     * 下载文件
     *
     * **/
    @ReactMethod
    public void download (String jsonString,String newVersion,String version) {
        NewDownloadListen ndl = new NewDownloadListen(reactContext);
        try{
            JSONObject json = new JSONObject(jsonString);
            // Without a "urls" key the call only logs, so JavaScript hears nothing through the
            // listener.
            if (json.has("urls")) {
                JSONArray urls = (JSONArray) json.get("urls");
                // The manager is built once per newVersion with the first urls seen; later calls
                // pass their version to startDownload on that same instance.
                if (mDownloadManager.get(newVersion) == null) {
                    mDownloadManager.put(newVersion, new NewDownloadManager(MainActivity.getMainActivity(), urls, newVersion, ndl));
                }
                mDownloadManager.get(newVersion).startDownload(version);
            } else {
                Log.e(TAG, "this is no urls");
            }
        } catch (JSONException e){
            // Malformed JSON is reported through the listener for newVersion as well as logged.
            ndl.error(e,newVersion);
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     *
     * 查找是否还有没下载完的APK包,如果有,返回当前下载进度
     *
     * **/
    @ReactMethod
    public void alreadyDownload(String newVersion,String jsonString, Promise p){
        try{
            File dir = Util.getCacheDirectory(MainActivity.getMainActivity());
            // A partial download is named after the version, e.g. newVersion "2.0.1" gives
            // "2.0.1.file" in the cache directory.
            File loadingFile = new File(dir, newVersion +".file");
            // Parsing comes before the existence check, so malformed jsonString rejects even when
            // no partial file exists.
            JSONObject json = new JSONObject(jsonString);

            if(!loadingFile.exists()){
                p.resolve(null);
            } else {
                // Renaming the file onto its own path decides whether progress is reported; when
                // it returns false the call resolves null as if nothing were pending.
                if (loadingFile.renameTo(loadingFile)) {
                    JSONArray urls = (JSONArray) json.get("urls");
                    JSONObject data = new JSONObject();
                    // mCurr is the byte count already on disk and total comes from
                    // NewDownloadManager for the same urls and version, e.g.
                    // {"mCurr":1048576,"total":5242880}.
                    long curr = loadingFile.length();
                    long total = NewDownloadManager.getTotalLength(urls,newVersion);
                    data.put("mCurr", curr);
                    data.put("total", total);
                    p.resolve(data.toString());
                }else {
                    p.resolve(null);
                }
            }
        } catch( Exception e ){
            e.printStackTrace();
            p.reject("error",e.getMessage());
        }
    }
    /**
     *
     * 查找文件的路径
     *
     * **/

    @ReactMethod
    public void findFilePath(String fileName, Promise p){
        try {
            // The only checked IOException source in this block is Util.getCacheDirectory, and its
            // failure rejects the promise.
            File dir = Util.getCacheDirectory(MainActivity.getMainActivity());
            File file = new File(dir, fileName);
            if (!file.exists()) {
                p.resolve(null);
                file.delete();
            } else {
                p.resolve(file.getPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            p.reject("error", e.getMessage());
        }
    }

    @ReactMethod
    public void cancel(String newVersion, Promise p){
        try {
            // Cancelling a version with no manager still resolves null.
            if (mDownloadManager.get(newVersion) != null) {
                mDownloadManager.get(newVersion).close();
                mDownloadManager.remove(newVersion);
            }
            p.resolve(null);
        } catch (Exception e){
            e.printStackTrace();
            p.reject("error", e.getMessage());
        }
    }
    /**
     *
     * 安装APK包
     *
     ***/
    @ReactMethod
    public void installAPP(String apkPath, Promise p){
        try {
            Intent intent = new Intent(MainActivity.getMainActivity().getApplicationContext(), InstallAPPService.class);
            intent.putExtra("apkPath", apkPath);
            MainActivity.getMainActivity().startService(intent);
            // Resolves once the service start is requested, before any permission check or install
            // runs, so install failures never reach this promise.
            p.resolve(null);
        } catch (Exception e){
            e.printStackTrace();
            p.reject("error", e.getMessage());
        }
    }


    /**
     *
     * 秘钥解锁
     *
     ***/
    @ReactMethod
    public void AESDecrypt(String key, String cipherText, Promise p) {
        try {
            String data = EncryptUtil.AESDecrypt(key, cipherText);
            p.resolve(data);
        } catch (Exception e) {
            // The rejection message is e.toString(), which carries the exception class name as
            // well as its message.
            p.reject("error", e.toString());
        }
    }

    @ReactMethod
    public void removeFile(String fileName, Promise p){
        try {
            File dir = Util.getCacheDirectory(MainActivity.getMainActivity());
            File file = new File(dir, fileName);
            if (!file.exists()) {
                p.resolve(file.getPath());
            } else {
                file.delete();
                p.resolve(null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            p.reject("error", e.getMessage());
        }
    }

    protected String getsdfsdaUrl() {
        return "httpsddsfsdfate.json";
    }

}
