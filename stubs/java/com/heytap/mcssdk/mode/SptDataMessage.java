// Stand-in for OPPO's (HeyTap) SptDataMessage: a data message's content.
package com.heytap.mcssdk.mode;

public class SptDataMessage {
  private final String content;

  public SptDataMessage(String content) {
    this.content = content;
  }

  public String getContent() {
    return content;
  }
}
