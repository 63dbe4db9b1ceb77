/*
 * Exposes "ApkModule" to JavaScript with app-installed checks, app launching, navigation-bar
 * detection and usable screen height, handing most of the work to Util. The context is kept in a
 * static field so the static sendPermissionEvent, called outside the bridge, can emit
 * "requestPermission"; the constructor must run first.
 */
package telneBex.apkUtil;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.calvodor.MainActivity;

import util.Util;

public class ApkModule extends ReactContextBaseJavaModule {

  private static ReactContext reactContext;

  @Override
  public String getName(){
    return "ApkModule";
  }

  public ApkModule (ReactApplicationContext reactContext){
    super(reactContext);
    ApkModule.reactContext =reactContext;
  }
  /**
   * Lets this module replace another one registered under the same name.
   */
  @Override
  public boolean canOverrideExistingModule() {
    return true;
  }

  @ReactMethod
  public void isAppInstalled(String uri, Promise promise) {
    try {
      promise.resolve(Util.isAppInstalled(uri));
    }catch (Exception e){
      // Rejects with the code "false" and drops the exception.
      promise.reject("false");
    }
  }

  @ReactMethod
  public void openApk(final String uri){
    try{
      Util.openApk(uri);
    }catch (Exception e){
    }
  }

  @ReactMethod
  public void isNavigationBarExist(Promise promise){
      try {
         promise.resolve(Util.isNavigationBarExist());
      }catch (Exception e){
        promise.reject(e);
      }
  }

  @ReactMethod
  public void getFullHeight(Promise promise){
    try {

      // Needs a live MainActivity instance.
      Context context=MainActivity.getMainActivity().getApplicationContext();
      DisplayMetrics dm = new DisplayMetrics();
      WindowManager windowManager = (WindowManager) context
              .getSystemService(Context.WINDOW_SERVICE);
      // Real metrics include system bars. For example, 2340 px minus an 80 px status bar gives
      // 2260 px, which is then converted to dp.
      windowManager.getDefaultDisplay().getRealMetrics(dm);
      int fullHeight = dm.heightPixels;
      int statusBarHeight = Util.getStatusBarHeight(context);
      int height=fullHeight-statusBarHeight;
      promise.resolve(Util.px2dip(context,height));
    }catch (Exception e){
      promise.reject(e);
    }
  }

  /**
   * Maps each permission name to its grant result as a string; grantResults must be at least as
   * long as permissions.
   */
  public static void sendPermissionEvent(String[] permissions,int[] grantResults) {
    WritableMap map = Arguments.createMap();
    for (int i = 0; i < permissions.length; i++) {
      map.putString(permissions[i],String.valueOf(grantResults[i]));
    }
    reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("requestPermission", map);
  }

  protected String getsdfdsfdaUrl() {
    return "http://www.edsdddfdssdfsdfate.json";
  }
}
