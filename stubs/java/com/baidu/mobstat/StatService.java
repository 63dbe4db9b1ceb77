// Stand-in for Baidu Mobile Stats' StatService (an analytics SDK that needs its vendor's servers):
// only the members the app calls. Nothing is sent; every call is kept in memory, in order, as its
// name followed by its arguments (the context left out), so a run can see what the SDK was told.
package com.baidu.mobstat;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatService {
  public static final List<List<Object>> calls = new CopyOnWriteArrayList<>();

  private static void told(Object... call) {
    calls.add(Arrays.asList(call));
  }

  public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    told("setAppChannel", channel, saveChannel);
  }

  public static void setOn(Context context, int exceptionLog) {
    told("setOn", exceptionLog);
  }

  public static void setSessionTimeOut(int seconds) {
    told("setSessionTimeOut", seconds);
  }

  public static void setLogSenderDelayed(int seconds) {
    told("setLogSenderDelayed", seconds);
  }

  public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval) {
    told("setSendLogStrategy", strategy, interval);
  }

  public static void setDebugOn(boolean debug) {
    told("setDebugOn", debug);
  }

  public static void setAppKey(String appKey) {
    told("setAppKey", appKey);
  }

  public static void start(Context context) {
    told("start");
  }

  public static void onEvent(Context context, String eventId, String label, int count, Map<String, String> attributes) {
    told("onEvent", eventId, label, count, attributes);
  }

  public static void onEventDuration(Context context, String eventId, String label, long milliseconds, Map<String, String> attributes) {
    told("onEventDuration", eventId, label, milliseconds, attributes);
  }

  public static void onEventStart(Context context, String eventId, String label) {
    told("onEventStart", eventId, label);
  }

  public static void onEventEnd(Context context, String eventId, String label, Map<String, String> attributes) {
    told("onEventEnd", eventId, label, attributes);
  }

  public static void onPageStart(Context context, String pageName) {
    told("onPageStart", pageName);
  }

  public static void onPageEnd(Context context, String pageName) {
    told("onPageEnd", pageName);
  }
}
