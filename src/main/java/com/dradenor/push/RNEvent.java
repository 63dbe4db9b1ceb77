/*
 * Events sent to JavaScript; value() is the name passed to the device event emitter by PushModule
 * and RNEventTask.
 */
package com.dradenor.push;

public enum RNEvent {
  EVENT_NOTIFICATION_CLICKED("onNotificationClicked"),
  EVENT_NOTIFICATION_MESSAGE_ARRIVED("onNotificationMessageArrived"),
  EVENT_RECEIVE_REMOTE_NOTIFICATION("receiveRemoteNotification"),
  EVENT_RECEIVE_CLIENT_ID("receiveClientId"),
  EVENT_ERROR("onError"),
  ;

  private String value;

  RNEvent(String value) {
    this.value = value;
  }

  public String value() {
    return value;
  }
}
