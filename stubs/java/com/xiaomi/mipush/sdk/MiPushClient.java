// Stand-in for MiPush's MiPushClient (no MiPush server here): registering gives the app a
// registration id of its own; the keys, aliases and topics the app sets are kept in memory.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MiPushClient {
  private static String regId;
  private static String appId;
  private static String appKey;
  private static final List<String> aliases = new ArrayList<>();
  private static final List<String> topics = new ArrayList<>();

  public static synchronized void registerPush(Context context, String appId, String appKey) {
    MiPushClient.appId = appId;
    MiPushClient.appKey = appKey;
    if (regId == null) {
      // Set at once, with no onReceiveRegisterResult; MiPush delivers the id later, from its
      // server.
      regId = UUID.randomUUID().toString();
    }
  }

  public static synchronized void unregisterPush(Context context) {
    regId = null;
    aliases.clear();
    topics.clear();
  }

  public static synchronized String getRegId(Context context) {
    return regId;
  }

  public static synchronized List<String> getAllAlias(Context context) {
    return new ArrayList<>(aliases);
  }

  public static synchronized void setAlias(Context context, String alias, String category) {
    if (!aliases.contains(alias)) {
      aliases.add(alias);
    }
  }

  public static synchronized void unsetAlias(Context context, String alias, String category) {
    aliases.remove(alias);
  }

  public static synchronized void subscribe(Context context, String topic, String category) {
    if (!topics.contains(topic)) {
      topics.add(topic);
    }
  }

  public static synchronized void unsubscribe(Context context, String topic, String category) {
    topics.remove(topic);
  }

  /** What the app set, for a run to read. */
  public static synchronized List<String> getAllTopic(Context context) {
    return new ArrayList<>(topics);
  }

  public static synchronized String appId() {
    return appId;
  }

  public static synchronized String appKey() {
    return appKey;
  }
}
