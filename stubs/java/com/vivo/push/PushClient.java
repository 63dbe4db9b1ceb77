// Stand-in for vivo's PushClient (no vivo server here): push is supported when the device has
// vivo's push service app; turning push on gives the app a registration id of its own; aliases
// and topics are kept in memory. Each call reports its outcome (0, done) to the listener.
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class PushClient {
  private static final String SERVICE_PACKAGE = "com.vivo.pushservice";
  private static final PushClient INSTANCE = new PushClient();
  private Context context;
  private boolean initialized;
  private boolean pushOn;
  private String regId;
  private final Set<String> aliases = new LinkedHashSet<>();
  private final Set<String> topics = new LinkedHashSet<>();

  public static synchronized PushClient getInstance(Context context) {
    INSTANCE.context = context.getApplicationContext();
    return INSTANCE;
  }

  public synchronized void initialize() {
    initialized = true;
  }

  public boolean isSupport() {
    try {
      context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public void turnOnPush(IPushActionListener listener) {
    synchronized (this) {
      pushOn = true;
      if (regId == null) {
        // A random id; vivo's comes from its server.
        regId = UUID.randomUUID().toString();
      }
    }
    // Reports 0 at once, on the caller's thread; vivo's client answers later, after its server.
    listener.onStateChanged(0);
  }

  public void turnOffPush(IPushActionListener listener) {
    synchronized (this) {
      pushOn = false;
    }
    listener.onStateChanged(0);
  }

  public synchronized String getRegId() {
    return regId;
  }

  public void bindAlias(String alias, IPushActionListener listener) {
    synchronized (this) {
      aliases.add(alias);
    }
    listener.onStateChanged(0);
  }

  public void unBindAlias(String alias, IPushActionListener listener) {
    synchronized (this) {
      aliases.remove(alias);
    }
    listener.onStateChanged(0);
  }

  public void setTopic(String topic, IPushActionListener listener) {
    synchronized (this) {
      topics.add(topic);
    }
    listener.onStateChanged(0);
  }

  public void delTopic(String topic, IPushActionListener listener) {
    synchronized (this) {
      topics.remove(topic);
    }
    listener.onStateChanged(0);
  }

  /** What the app set, for a run to read. */
  public synchronized Set<String> aliases() {
    return new LinkedHashSet<>(aliases);
  }

  public synchronized Set<String> topics() {
    return new LinkedHashSet<>(topics);
  }
}
