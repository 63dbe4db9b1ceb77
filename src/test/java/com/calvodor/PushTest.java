/*
 * Starts the app under Robolectric with push keys placed in its meta-data and checks which push
 * service PushModule picks. It also checks that its client ID, alias, tag and notification calls
 * reach the chosen SDK or the system, and that each vendor receiver or service turns its callback
 * into the React event JS expects. The push manager and the module's React context are static and
 * outlive a test in the same JVM, so some tests reset them by hand before calling start. Events
 * are read from the current React context's emitted list, newest last.
 */
package com.calvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;

import com.dradenor.push.PushHelper;
import com.dradenor.push.PushModule;
import com.dradenor.push.hwpush.HWPushMessageService;
import com.dradenor.push.jgpush.JGPushMessageReceiver;
import com.dradenor.push.mipush.MIPushMessageReceiver;
import com.dradenor.push.mzpush.MZPushMessageReceiver;
import com.dradenor.push.vivopush.VIVOPushMessageReceiver;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.huawei.hms.push.RemoteMessage;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
  /** Puts the keys into the app's meta-data as a deployer would, then starts the app. */
  private static PushModule start(Object... keysAndValues) {
    Application app = RuntimeEnvironment.getApplication();
    Bundle metaData = new Bundle();
    // Arguments come in key, value pairs: Integer values go in with putInt and every other value
    // is cast to String, so an odd count or a value of another type throws.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      if (keysAndValues[i + 1] instanceof Integer) {
        metaData.putInt((String) keysAndValues[i], (Integer) keysAndValues[i + 1]);
      } else {
        metaData.putString((String) keysAndValues[i], (String) keysAndValues[i + 1]);
      }
    }
    // The meta-data has to be in place before the activity is built, because the app reads its
    // keys while starting.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    return StartTest.reactContext(activity).getNativeModule(PushModule.class);
  }

  /**
   * Fails the test unless the call resolved its promise, then hands back the resolved value.
   */
  private static Object resolved(Consumer<Promise> call) {
    PromiseImpl promise = new PromiseImpl();
    call.accept(promise);
    assertTrue(promise.resolved);
    return promise.value;
  }

  private static List<Pair<String, Object>> events() {
    return ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
        .getReactInstanceManager().getCurrentReactContext().getEmittedEvents();
  }

  /**
   * Looks only at the newest event, so each check must directly follow the call that emits it.
   */
  private static Object lastEvent(String name) {
    Pair<String, Object> event = events().get(events().size() - 1);
    assertEquals(name, event.first);
    return event.second;
  }

  @Test
  public void jPushIsPickedWithItsKeyOnly() {
    // A brand without its own keys falls back to JPush.
    ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
    PushModule push = start("jg.appKey", "jg-key");
    assertEquals("jgPush", resolved(push::getName));
    String id = (String) resolved(push::getClientId);
    assertFalse(id.isEmpty());
    // The client ID reported to JS is the JPush registration ID itself.
    assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()), id);
  }

  @Test
  public void brandWithItsManufacturerAndKeysIsPickedOverJPush() {
    ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
    PushModule push = start("jg.appKey", "jg-key", "xiaomi.appid", "mi-id", "xiaomi.appkey", "mi-key");
    assertEquals("miPush", resolved(push::getName));
    // The xiaomi.appid meta-data value is what the module hands to the Xiaomi SDK.
    assertEquals("mi-id", MiPushClient.appId());
    String id = MiPushClient.getRegId(RuntimeEnvironment.getApplication());
    assertNotNull(id);
    assertEquals(id, resolved(push::getClientId));
  }

  @Test
  public void withoutKeysNothingIsPickedButTheGeneralChannelExists() {
    PushModule.setPushManager(null); // the manager an earlier start in this JVM left
    PushModule push = start();
    assertEquals("", resolved(push::getName));
    assertEquals("", resolved(push::getClientId));
    // A random alias cannot match a value an earlier test left in the static JPush stubs, so the
    // two checks below show that no call went through.
    String alias = "nobody-" + UUID.randomUUID();
    push.setAlias(alias);
    push.setTags(alias);
    assertNotEquals(alias, JPushInterface.alias());
    assertFalse(JPushInterface.tags().contains(alias));
    NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    // The default channel is created even though no push service was picked.
    assertNotNull(manager.getNotificationChannel(PushHelper.DEFAULT_CHANNEL_ID));
  }

  @Test
  public void aliasAndTagCallsReachJPush() {
    PushModule push = start("jg.appKey", "jg-key");
    push.setAlias("user-7");
    assertEquals("user-7", JPushInterface.alias());
    push.unsetAlias("user-7");
    assertNull(JPushInterface.alias());
    push.setTags("vip");
    assertTrue(JPushInterface.tags().contains("vip"));
    push.unsetTags("vip");
    assertFalse(JPushInterface.tags().contains("vip"));
  }

  @Test
  public void notificationStateAndSettingsPage() {
    PushModule push = start();
    Application app = RuntimeEnvironment.getApplication();
    ShadowNotificationManager manager = shadowOf(app.getSystemService(NotificationManager.class));
    // The app-wide flag and the importance are changed together, so the answer does not depend on
    // which one the module reads.
    manager.setNotificationsEnabled(true);
    manager.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
    assertEquals(true, resolved(push::isNotificationEnabled));
    // The user blocks the app's notifications.
    manager.setNotificationsEnabled(false);
    manager.setImportance(NotificationManager.IMPORTANCE_NONE);
    assertEquals(false, resolved(push::isNotificationEnabled));

    push.openNotificationSettingPage();
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
    // The extra carries this app's package name.
    assertEquals("com.calvodor", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
  }

  @Test
  public void receiversAndServicesEmitTheirEvents() {
    start();
    Application app = RuntimeEnvironment.getApplication();
    NotificationMessage arrived = new NotificationMessage();
    arrived.notificationTitle = "Sale";
    arrived.notificationContent = "50% off";
    // The extras arrive as a JSON string, and the emitted event carries them parsed into a nested
    // map.
    arrived.notificationExtras = "{\"page\":\"shop\"}";
    new JGPushMessageReceiver().onNotifyMessageArrived(app, arrived);
    ReadableMap message = (ReadableMap) lastEvent("onNotificationMessageArrived");
    assertEquals("Sale", message.getString("title"));
    assertEquals("50% off", message.getString("content"));
    assertEquals("shop", message.getMap("extras").getString("page"));

    new VIVOPushMessageReceiver().onNotificationMessageClicked(app, new UPSNotificationMessage("Hi", "there", Map.of("id", "9")));
    // Unlike the JPush event, the payload of the vivo click event is one JSON string, not a map.
    assertEquals("{\"title\":\"Hi\",\"content\":\"there\",\"extras\":{\"id\":\"9\"}}", lastEvent("onNotificationClicked"));

    // The HMS message data becomes the content, and the title is left empty.
    Robolectric.setupService(HWPushMessageService.class).onMessageReceived(new RemoteMessage("{\"k\":1}"));
    message = (ReadableMap) lastEvent("receiveRemoteNotification");
    assertEquals("", message.getString("title"));
    assertEquals("{\"k\":1}", message.getString("content"));

    // A result code of 0 emits the first command argument as the client ID.
    new MIPushMessageReceiver().onReceiveRegisterResult(app, new MiPushCommandMessage("register", List.of("reg-1"), 0, null));
    assertEquals("reg-1", lastEvent("receiveClientId"));
    // A non-zero code emits onError with the code and the reason joined into one string.
    new MIPushMessageReceiver().onReceiveRegisterResult(app, new MiPushCommandMessage("register", List.of(), 70000001, "network"));
    assertEquals("ErrorCode: 70000001, ErrorMessage: network", lastEvent("onError"));
  }

  @Test
  public void meizuRegisterSuccessGivesTheIdWithoutAnError() {
    start();
    Application app = RuntimeEnvironment.getApplication();
    // The result code "200" is taken as success and emits the ID; another code emits onError
    // instead.
    new MZPushMessageReceiver().onRegisterStatus(app, new RegisterStatus("200", "success", "mz-1"));
    assertEquals("mz-1", lastEvent("receiveClientId"));
    new MZPushMessageReceiver().onRegisterStatus(app, new RegisterStatus("110000", "bad key", null));
    assertEquals("ErrorCode: 110000, ErrorMessage: bad key", lastEvent("onError"));
  }

  @Test
  public void eventRaisedBeforeTheModuleExistsReachesJsOnceItIsCreated() throws Exception {
    // No other way to undo an earlier start in this JVM: this run's module does not exist yet.
    ReflectionHelpers.setStaticField(PushModule.class, "mReactApplicationContext", null);
    String title = "early-" + UUID.randomUUID();
    new MZPushMessageReceiver().onNotificationClicked(RuntimeEnvironment.getApplication(), new MzPushMessage(title, "tap"));
    start();
    boolean seen = false;
    // Every emitted event is scanned, because events emitted during start may come after the early
    // one.
    for (Pair<String, Object> event : events()) {
      seen |= "onNotificationClicked".equals(event.first) && title.equals(((ReadableMap) event.second).getString("title"));
    }
    assertTrue(seen);
  }
}
