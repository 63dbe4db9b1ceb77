// Stand-in for OPPO's (HeyTap) AppPushService: the newer service OPPO's push app delivers data
// messages to. Its own delivery is not rebuilt; a run calls processMessage as the SDK would.
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.mode.SptDataMessage;

public class AppPushService extends Service {
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public void processMessage(Context context, SptDataMessage message) {
  }
}
