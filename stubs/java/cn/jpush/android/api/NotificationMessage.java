// Stand-in for JPush's NotificationMessage: a notification; its extras are a JSON object string.
package cn.jpush.android.api;

public class NotificationMessage {
  public String notificationTitle;
  public String notificationContent;
  public String notificationExtras;
}
