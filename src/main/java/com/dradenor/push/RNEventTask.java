/*
 * Delivers one event with a map payload to JavaScript. It emits at once when the context has a
 * catalyst instance and otherwise polls on a timer until one appears or the retry limit is hit.
 */
package com.dradenor.push;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Timer;
import java.util.TimerTask;

public class RNEventTask {
  private static final int MAX_REPEAT = 5;
  private RNEvent event;
  private ReadableMap params;
  private int repeat = 0;
  public RNEventTask(RNEvent event, ReadableMap params) {
    this.event = event;
    this.params = params;
  }
  public void sendEvent(ReactApplicationContext context) {
    if (context == null || !context.hasCatalystInstance()) {
      Timer timer = new Timer();
      // The first check runs after 1 s and then every 2 s. Six failed checks (at 1, 3, 5, 7, 9 and
      // 11 s) raise repeat to 6. The check at 13 s sees 6 > MAX_REPEAT, cancels the timer and
      // drops the event.
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          if (repeat > MAX_REPEAT) {
            timer.cancel();
            return;
          }

          if (context != null && context.hasCatalystInstance()) {
            timer.cancel();
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(event.value(), params);
          } else {
            ++repeat;
          }

        }

      }, 1000, 2000);
    } else  {
      context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
              .emit(event.value(), params);
    }
  }
}
