/*
 * Checks several small native modules through the React context that starting MainActivity builds.
 * ApkModule is tested for app lookup, launch and screen height, and ChannelModule for reading the
 * channel from an APK signing block. Other tests cover the image and TIM share intents, the Baidu
 * statistics calls, the WeChat entry activities, and speech state events and option merging.
 * Package and intent state is faked with Robolectric shadows, and apk() builds a zip by hand that
 * carries an APK Signing Block, so ChannelModule has a file to parse.
 */
package com.calvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Pair;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.calvodor.wxapi.WXEntryActivity;
import com.calvodor.wxapi.WXPayEntryActivity;
import com.dradenor.asr.core.RecognitionOptions;
import com.dradenor.asr.util.StateEventEmitter;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.theweflex.react.WeChatModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import im.shimo.baidumjt.RNBaiduMjtModule;
import shareImage.ShareImage;
import telneBex.apkUtil.ApkModule;
import telneBex.channel.ChannelModule;
import tim.TimModul;

@RunWith(RobolectricTestRunner.class)
public class SmallModulesTest {
  private static MainActivity start() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /**
   * Registers a fake activity named pkg + ".Main" with one intent filter in the shadow package
   * manager, so queries and launches for that package or action resolve to it.
   */
  private static ComponentName addActivity(MainActivity activity, String pkg, String action, String category) {
    ComponentName component = new ComponentName(pkg, pkg + ".Main");
    IntentFilter filter = new IntentFilter(action);
    filter.addCategory(category);
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    return component;
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void apkModuleAnswersFromPackagesAndDisplay() throws Exception {
    MainActivity activity = start();
    ApkModule apk = StartTest.reactContext(activity).getNativeModule(ApkModule.class);
    ComponentName tim = addActivity(activity, "com.tencent.tim", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
    PromiseImpl installed = new PromiseImpl();
    PromiseImpl absent = new PromiseImpl();
    apk.isAppInstalled("com.tencent.tim", installed);
    apk.isAppInstalled("com.absent.app", absent);
    // Only com.tencent.tim was registered with the shadow package manager, so only it reports as
    // installed.
    assertEquals(true, installed.value);
    assertEquals(false, absent.value);

    apk.openApk("com.tencent.tim");
    // openApk starts the package's launcher activity, found through the filter added above.
    assertEquals(tim, shadowOf(activity).getNextStartedActivity().getComponent());

    PromiseImpl bar = new PromiseImpl();
    apk.isNavigationBarExist(bar);
    // Before the real height is raised, the module finds no navigation bar.
    assertEquals(false, bar.value);
    // A navigation bar: the real display is taller than the part apps get (1280 px at xhdpi).
    shadowOf(activity.getWindowManager().getDefaultDisplay()).setRealHeight(1400);
    bar = new PromiseImpl();
    apk.isNavigationBarExist(bar);
    assertEquals(true, bar.value);
    PromiseImpl height = new PromiseImpl();
    apk.getFullHeight(height);
    assertEquals("(1400 px - 48 px status bar) / 2", 676, height.value);
  }

  @Test
  public void channelComesFromTheApkSigningBlock() throws Exception {
    MainActivity activity = start();
    ChannelModule channel = StartTest.reactContext(activity).getNativeModule(ChannelModule.class);
    String[] answers = new String[2];
    for (int i = 0; i < 2; i++) {
      File apk = File.createTempFile("app", ".apk");
      apk.deleteOnExit();
      // The first pass writes an APK with the channel pair and the second one without it, which
      // must answer an empty string rather than fail.
      Files.write(apk.toPath(), apk(i == 0 ? "{\"channel\":\"huawei\"}" : null));
      // The module reads the app's own APK through sourceDir, so pointing sourceDir at the temp
      // file swaps the APK it parses.
      activity.getApplicationInfo().sourceDir = apk.getPath();
      PromiseImpl promise = new PromiseImpl();
      channel.getChannel(promise);
      answers[i] = (String) promise.value;
    }
    assertEquals(Arrays.asList("huawei", ""), Arrays.asList(answers));
  }

  /** A small zip with an APK Signing Block before its central directory (with a channel pair if given). */
  private static byte[] apk(String channelJson) throws Exception {
    ByteArrayOutputStream zip = new ByteArrayOutputStream();
    try (ZipOutputStream out = new ZipOutputStream(zip)) {
      out.putNextEntry(new ZipEntry("classes.dex"));
      out.write(new byte[]{1, 2, 3});
    }
    ByteBuffer bytes = ByteBuffer.wrap(zip.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
    // The end of central directory record is 22 bytes when the zip has no comment, and its central
    // directory offset sits 16 bytes into it.
    int eocd = bytes.capacity() - 22;
    int cd = bytes.getInt(eocd + 16);
    List<byte[]> pairs = new ArrayList<>();
    // A first pair holding 32 zero bytes, so the channel pair is not the only one in the block.
    pairs.add(pair(0x7109871a, new byte[32]));
    if (channelJson != null) {
      // The module finds the channel JSON under this pair ID, as the "huawei" answer above shows.
      pairs.add(pair(0x71777777, channelJson.getBytes(StandardCharsets.UTF_8)));
    }
    // Worked example for {"channel":"huawei"}, which is 20 bytes: pairs of 44 and 32 bytes give a
    // pairsSize of 76.
    int pairsSize = pairs.stream().mapToInt(p -> p.length).sum();
    ByteBuffer block = ByteBuffer.allocate(pairsSize + 32).order(ByteOrder.LITTLE_ENDIAN);
    // The leading size counts the pairs, the trailing size and the 16-byte magic, but not itself:
    // 76 + 24 = 100 in the example, while the whole block is 76 + 32 = 108 bytes.
    block.putLong(pairsSize + 24);
    pairs.forEach(block::put);
    block.putLong(pairsSize + 24).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
    ByteBuffer apk = ByteBuffer.allocate(bytes.capacity() + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
    // The order is the zip entries, then the block, then the central directory and the end record.
    apk.put(bytes.array(), 0, cd).put(block.array()).put(bytes.array(), cd, bytes.capacity() - cd);
    // The end record now starts at capacity - 22, and its offset field is pushed past the inserted
    // block: cd + 108 in the example.
    apk.putInt(apk.capacity() - 22 + 16, cd + block.capacity());
    return apk.array();
  }

  private static byte[] pair(int id, byte[] value) {
    // Each pair is an 8-byte length counting the 4-byte ID and the value, then the ID, then the
    // value, so it takes 12 + value.length bytes in all.
    return ByteBuffer.allocate(12 + value.length).order(ByteOrder.LITTLE_ENDIAN)
        .putLong(4 + value.length).putInt(id).put(value).array();
  }

  @Test
  public void shareImageStartsAnImageChooser() {
    MainActivity activity = start();
    StartTest.reactContext(activity).getNativeModule(ShareImage.class).share("file:///sdcard/shot.png");
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    // The module starts the chooser for a result with request code 100.
    assertEquals(100, started.requestCode);
    assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
    Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/*", send.getType());
    assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void timShareSendsTextOrImageToTim() {
    MainActivity activity = start();
    // A chooser target is registered under the "android" package so the chooser intent resolves.
    addActivity(activity, "android", Intent.ACTION_CHOOSER, Intent.CATEGORY_DEFAULT);
    // Drops anything launched while the activity was set up, so the next started activity is the
    // share.
    shadowOf(activity).clearNextStartedActivities();
    TimModul tim = StartTest.reactContext(activity).getNativeModule(TimModul.class);
    PromiseImpl promise = new PromiseImpl();
    tim.shareToTIM(Arguments.makeNativeMap(Map.of("title", "T", "description", "D", "webpageUrl", "http://x/")), promise);
    assertTrue(promise.resolved);
    Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("com.tencent.tim", send.getPackage());
    // Title, description and URL are joined with newlines into the shared text.
    assertEquals("T\nD\nhttp://x/", send.getStringExtra(Intent.EXTRA_TEXT));

    tim.shareToTIM(Arguments.makeNativeMap(Map.of("type", "image", "imageUrl", "file:///a.png")), new PromiseImpl());
    send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("image/*", send.getType());
    assertEquals(Uri.parse("file:///a.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));

    // The code's own checks: no text, or an image without its url, starts nothing and rejects.
    promise = new PromiseImpl();
    // An empty map has no text to send, so this call rejects.
    tim.shareToTIM(Arguments.makeNativeMap(Map.of()), promise);
    // An image without imageUrl also starts nothing; its own promise is not checked.
    tim.shareToTIM(Arguments.makeNativeMap(Map.of("type", "image", "title", "T")), new PromiseImpl());
    // A promise that is settled but not resolved was rejected.
    assertTrue(promise.settled && !promise.resolved);
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void baiduStatsStartOnlyWithStoragePermissions() {
    MainActivity activity = start();
    RNBaiduMjtModule mjt = StartTest.reactContext(activity).getNativeModule(RNBaiduMjtModule.class);
    // The recorded StatService calls live in a static list shared by tests, so only the calls
    // after from are compared.
    List<List<Object>> calls = StatService.calls;
    int from = calls.size();
    PromiseImpl denied = new PromiseImpl();
    // Without the storage permissions, start rejects and eventStart records nothing, while
    // pageStart is still passed on.
    mjt.start(Arguments.makeNativeMap(Map.of("appKey", "k")), denied);
    mjt.eventStart("e", "l");
    mjt.pageStart("home");
    assertEquals("E_PERMISSIONS_MISSING", denied.code);
    assertEquals(List.of(List.of("onPageStart", "home")), calls.subList(from, calls.size()));

    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    from = calls.size();
    PromiseImpl started = new PromiseImpl();
    // Each option maps to one StatService call, in the order listed below, ending with setAppKey
    // and start; logStrategy values 2, 1 and 0 pick SET_TIME_INTERVAL, ONCE_A_DAY and APP_START.
    mjt.start(Arguments.makeNativeMap(Map.of("channel", "huawei", "enableExceptionLog", 1, "sessionResumeInterval", 30,
        "logSendInterval", 5, "logStrategy", 2, "enableDebug", true, "appKey", "k")), started);
    // A start with only logStrategy sets the strategy and starts again, with no other call.
    mjt.start(Arguments.makeNativeMap(Map.of("logStrategy", 1)), new PromiseImpl());
    mjt.start(Arguments.makeNativeMap(Map.of("logStrategy", 0)), new PromiseImpl());
    assertTrue(started.resolved);
    // The numeric attribute is dropped, and only string attributes reach onEvent, along with a
    // count of 1.
    mjt.logEvent("e", "l", Arguments.makeNativeMap(Map.of("s", "v", "n", 1)));
    // The duration reaches StatService as a long.
    mjt.logEventWithDurationTime("e", "l", 200, Arguments.makeNativeMap(Map.of("s", "v")));
    mjt.eventStart("e", "l");
    // A boolean attribute is dropped as well, leaving an empty map.
    mjt.eventEnd("e", "l", Arguments.makeNativeMap(Map.of("b", false)));
    mjt.pageEnd("home");
    assertEquals(List.of(
        List.of("setAppChannel", "huawei", true), List.of("setOn", 1), List.of("setSessionTimeOut", 30),
        List.of("setLogSenderDelayed", 5), List.of("setSendLogStrategy", SendStrategyEnum.SET_TIME_INTERVAL, 2),
        List.of("setDebugOn", true), List.of("setAppKey", "k"), List.of("start"),
        List.of("setSendLogStrategy", SendStrategyEnum.ONCE_A_DAY, 1), List.of("start"),
        List.of("setSendLogStrategy", SendStrategyEnum.APP_START, 0), List.of("start"),
        List.of("onEvent", "e", "l", 1, Map.of("s", "v")), List.of("onEventDuration", "e", "l", 200L, Map.of("s", "v")),
        List.of("onEventStart", "e", "l"), List.of("onEventEnd", "e", "l", Map.of()), List.of("onPageEnd", "home")),
        calls.subList(from, calls.size()));
  }

  @Test
  public void weChatEntriesHandOverTheirIntentAndFinish() {
    // Each WeChat entry activity hands its launch intent to WeChatModule.handledIntents and then
    // finishes.
    for (Class<? extends android.app.Activity> entry : List.of(WXEntryActivity.class, WXPayEntryActivity.class)) {
      Intent intent = new Intent().putExtra("resp", entry.getSimpleName());
      android.app.Activity activity = Robolectric.buildActivity(entry, intent).setup().get();
      // The newest handed intent must be the one this activity was launched with.
      Intent handed = WeChatModule.handledIntents.get(WeChatModule.handledIntents.size() - 1);
      assertEquals(entry.getSimpleName(), handed.getStringExtra("resp"));
      assertTrue(activity.isFinishing());
    }
  }

  @Test
  public void speechStatesReachJsAndOptionsMerge() {
    ReactApplicationContext context = StartTest.reactContext(start());
    int from = context.getEmittedEvents().size();
    // Each callback is emitted as a stateChange event whose map carries the callback name and its
    // arguments, or a null payload when the callback has none.
    StateEventEmitter emitter = new StateEventEmitter(context);
    emitter.onRecognizing();
    emitter.onBusy("busy");
    emitter.onVolumeChange(7);
    emitter.onError("3", "no net");
    emitter.onCancel();
    emitter.onResult("hello");
    List<String> sent = new ArrayList<>();
    for (Pair<String, Object> event : context.getEmittedEvents().subList(from, context.getEmittedEvents().size())) {
      sent.add(event.first + " " + event.second);
    }
    assertEquals(List.of("stateChange {eventName=onRecognizing, payload=null}",
        "stateChange {eventName=onBusy, payload=[busy]}", "stateChange {eventName=onVolumeChange, payload=[7]}",
        "stateChange {eventName=onError, payload=[3, no net]}", "stateChange {eventName=onCancel, payload=null}",
        "stateChange {eventName=onResult, payload=[hello]}"), sent);

    RecognitionOptions options = new RecognitionOptions().setOption("lang", "zh").setOption("vad", true);
    // listOptions gives a live view: the listing taken before setOptions shows its later changes.
    java.util.Set<Map.Entry<String, Object>> listing = options.listOptions();
    // setOptions merges: lang is overwritten, vad is kept and pid is added.
    options.setOptions(new RecognitionOptions().setOption("lang", "en").setOption("pid", 1537));
    assertEquals(Map.of("lang", "en", "vad", true, "pid", 1537),
        listing.stream().collect(java.util.stream.Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));
  }
}
