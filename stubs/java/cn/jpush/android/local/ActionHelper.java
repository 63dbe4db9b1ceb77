// Stand-in for JPush's ActionHelper: keeps the pass-through messages handed to it, in order.
package cn.jpush.android.local;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.android.api.CustomMessage;

public class ActionHelper {
  private static final ActionHelper INSTANCE = new ActionHelper();
  private final List<CustomMessage> messages = new CopyOnWriteArrayList<>();

  public static ActionHelper getInstance() {
    return INSTANCE;
  }

  public void onMessage(Context context, CustomMessage customMessage) {
    messages.add(customMessage);
  }

  public List<CustomMessage> getMessages() {
    return messages;
  }
}
