// Stand-in for HMS's HmsMessageService: the callbacks an app's push service overrides. HMS's own
// delivery is not rebuilt; a run calls the callbacks as HMS would.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public void onMessageReceived(RemoteMessage message) {
  }

  public void onNewToken(String token) {
  }

  public void onTokenError(Exception e) {
  }

  public void onSendError(String msgId, Exception e) {
  }
}
