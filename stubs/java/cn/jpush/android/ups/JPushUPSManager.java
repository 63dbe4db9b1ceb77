// Stand-in for JPush's JPushUPSManager: unregistering gives up the JPushInterface stand-in's
// registration.
package cn.jpush.android.ups;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushUPSManager {
  /** The app passes no callback, so none is reported to. */
  public static void unRegisterToken(Context context, Object callback) {
    JPushInterface.clearRegistration();
  }
}
