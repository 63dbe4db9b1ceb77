// Stand-in for JPush's JPushInterface (no JPush server here): init registers the app with a
// registration id of its own, and the channel, alias and tags the app sets are kept in memory.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
  private static String registrationId = "";
  private static String channel;
  private static String alias;
  private static final Set<String> tags = new LinkedHashSet<>();

  public static synchronized void init(Context context) {
    if (registrationId.isEmpty()) {
      // A random id is made at once with no server, whereas JPush gets the id from its server
      // later.
      registrationId = UUID.randomUUID().toString();
    }
  }

  /** Ends the registration: the id is given up, the alias and tags go with it. */
  public static synchronized void clearRegistration() {
    registrationId = "";
    alias = null;
    tags.clear();
  }

  public static synchronized String getRegistrationID(Context context) {
    return registrationId;
  }

  public static synchronized void setChannel(Context context, String channel) {
    JPushInterface.channel = channel;
  }

  public static synchronized void setAlias(Context context, int sequence, String alias) {
    JPushInterface.alias = alias;
  }

  public static synchronized void deleteAlias(Context context, int sequence) {
    alias = null;
  }

  public static synchronized void addTags(Context context, int sequence, Set<String> tags) {
    JPushInterface.tags.addAll(tags);
  }

  public static synchronized void deleteTags(Context context, int sequence, Set<String> tags) {
    JPushInterface.tags.removeAll(tags);
  }

  /** What the app set, for a run to read. */
  public static synchronized String channel() {
    return channel;
  }

  public static synchronized String alias() {
    return alias;
  }

  public static synchronized Set<String> tags() {
    return new LinkedHashSet<>(tags);
  }
}
