// Stand-in for JPush's JPushMessageReceiver: the callbacks an app overrides. JPush's own broadcasts
// are not rebuilt, so onReceive does nothing; a run calls the callbacks as the SDK would.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
  }

  public void onMessage(Context context, CustomMessage customMessage) {
  }

  public void onNotifyMessageOpened(Context context, NotificationMessage message) {
  }

  public void onNotifyMessageArrived(Context context, NotificationMessage message) {
  }

  public void onRegister(Context context, String registrationId) {
  }

  public void onCommandResult(Context context, CmdMessage cmdMessage) {
  }
}
