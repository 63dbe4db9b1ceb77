// Stand-in for the WeChat sign-in and payment module (it needs WeChat's app and servers): only the
// member the app calls. The intents WeChat hands back are kept in memory, in order, so a run can
// see them; no sign-in or payment result is made up from them.
package com.theweflex.react;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeChatModule {
  public static final List<Intent> handledIntents = new CopyOnWriteArrayList<>();

  public static void handleIntent(Intent intent) {
    handledIntents.add(intent);
  }
}
