// Stand-in for HMS's HmsMessaging: keeps the topics the app subscribes to.
package com.huawei.hms.push;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class HmsMessaging {
  private static final HmsMessaging INSTANCE = new HmsMessaging();
  private final Set<String> topics = new LinkedHashSet<>();

  public static HmsMessaging getInstance(Context context) {
    return INSTANCE;
  }

  /**
   * HMS returns a result Task; this returns nothing.
   */
  public synchronized void subscribe(String topic) {
    topics.add(topic);
  }

  public synchronized void unsubscribe(String topic) {
    topics.remove(topic);
  }

  public synchronized Set<String> getTopics() {
    return new LinkedHashSet<>(topics);
  }
}
