// Stand-in for Meizu's PushManager (no Meizu server here): registering gives the app a push id of
// its own; aliases and tags are kept in memory for calls made with that push id.
package com.meizu.cloud.pushsdk;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
  private static String pushId;
  private static final Set<String> aliases = new LinkedHashSet<>();
  private static final Set<String> tags = new LinkedHashSet<>();

  /**
   * appId and appKey are ignored, and no RegisterStatus reaches a receiver, unlike Meizu's SDK,
   * which answers through onRegisterStatus.
   */
  public static synchronized void register(Context context, String appId, String appKey) {
    if (pushId == null) {
      pushId = UUID.randomUUID().toString();
    }
  }

  public static synchronized void unRegister(Context context, String appId, String appKey) {
    pushId = null;
    aliases.clear();
    tags.clear();
  }

  public static synchronized String getPushId(Context context) {
    return pushId;
  }

  public static synchronized void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
    if (registered(pushId)) {
      aliases.add(alias);
    }
  }

  public static synchronized void unSubScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
    if (registered(pushId)) {
      aliases.remove(alias);
    }
  }

  public static synchronized void subScribeTags(Context context, String appId, String appKey, String pushId, String tag) {
    if (registered(pushId)) {
      tags.add(tag);
    }
  }

  public static synchronized void unSubScribeTags(Context context, String appId, String appKey, String pushId, String tag) {
    if (registered(pushId)) {
      tags.remove(tag);
    }
  }

  /** What the app set, for a run to read. */
  public static synchronized Set<String> aliases() {
    return new LinkedHashSet<>(aliases);
  }

  public static synchronized Set<String> tags() {
    return new LinkedHashSet<>(tags);
  }

  private static boolean registered(String id) {
    return id != null && id.equals(pushId);
  }
}
