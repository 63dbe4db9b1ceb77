// Stand-in for OPPO's (HeyTap) PushManager (no OPPO server here): push is supported when the
// device has OPPO's push service app; registering gives the app a register id of its own, reported
// to the callback; keys, aliases and tags are kept in memory.
package com.heytap.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.heytap.mcssdk.callback.PushCallback;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PushManager {
  private static final String[] SERVICE_PACKAGES = {"com.coloros.mcs", "com.heytap.mcs"};
  private static final PushManager INSTANCE = new PushManager();
  private String appKey;
  private String appSecret;
  private String registerId;
  private boolean notificationPermissionRequested;
  private final Set<String> aliases = new LinkedHashSet<>();
  private final Set<String> tags = new LinkedHashSet<>();

  public static PushManager getInstance() {
    return INSTANCE;
  }

  public static boolean isSupportPush(Context context) {
    for (String name : SERVICE_PACKAGES) {
      try {
        context.getPackageManager().getPackageInfo(name, 0);
        return true;
      } catch (PackageManager.NameNotFoundException e) {
        // not on this device
      }
    }
    return false;
  }

  /**
   * Only records the call; OPPO's SDK asks the user.
   */
  public synchronized void requestNotificationPermission() {
    notificationPermissionRequested = true;
  }

  public void register(Context context, String appKey, String appSecret, PushCallback callback) {
    String id;
    synchronized (this) {
      this.appKey = appKey;
      this.appSecret = appSecret;
      if (registerId == null) {
        registerId = UUID.randomUUID().toString();
      }
      id = registerId;
    }
    // Reported at once with code 0 on the calling thread; OPPO's SDK reports later, from its
    // service.
    callback.onRegister(0, id);
  }

  public synchronized void unRegister() {
    registerId = null;
    aliases.clear();
    tags.clear();
  }

  public synchronized String getRegisterID() {
    return registerId;
  }

  public synchronized void setAliases(List<String> aliases) {
    this.aliases.addAll(aliases);
  }

  public synchronized void unsetAlias(String alias) {
    aliases.remove(alias);
  }

  public synchronized void setTags(List<String> tags) {
    this.tags.addAll(tags);
  }

  public synchronized void unsetTags(List<String> tags) {
    this.tags.removeAll(tags);
  }

  /** What the app set, for a run to read. */
  public synchronized Set<String> aliases() {
    return new LinkedHashSet<>(aliases);
  }

  public synchronized Set<String> tags() {
    return new LinkedHashSet<>(tags);
  }
}
