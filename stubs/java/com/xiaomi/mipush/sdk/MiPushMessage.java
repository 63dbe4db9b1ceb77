// Stand-in for MiPush's MiPushMessage: a message's title, content and extras.
package com.xiaomi.mipush.sdk;

import java.util.Map;

/**
 * Fields are fixed by the constructor; MiPush's class has setters.
 */
public class MiPushMessage {
  private final String title;
  private final String content;
  private final Map<String, String> extra;

  public MiPushMessage(String title, String content, Map<String, String> extra) {
    this.title = title;
    this.content = content;
    this.extra = extra;
  }

  public String getTitle() {
    return title;
  }

  public String getContent() {
    return content;
  }

  public Map<String, String> getExtra() {
    return extra;
  }
}
