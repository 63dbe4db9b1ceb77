// Stand-in for vivo's UPSNotificationMessage: a notification's title, content and custom params.
package com.vivo.push.model;

import java.util.Map;

/**
 * Fields are fixed by the constructor; vivo's own class has setters.
 */
public class UPSNotificationMessage {
  private final String title;
  private final String content;
  private final Map<String, String> params;

  public UPSNotificationMessage(String title, String content, Map<String, String> params) {
    this.title = title;
    this.content = content;
    this.params = params;
  }

  public String getTitle() {
    return title;
  }

  public String getContent() {
    return content;
  }

  public Map<String, String> getParams() {
    return params;
  }
}
