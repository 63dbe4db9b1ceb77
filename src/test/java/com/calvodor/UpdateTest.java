/*
 * Tests the app's two updater bridge modules, Update and NewUpdateModule, against a local HTTP
 * server that serves one fixed 64 KB payload. Each test calls a module method the way JavaScript
 * would, waits for the events the module emits through the test React context, then checks the
 * file left in the cache directory and the exact list of paths and Range headers the server
 * received. The path prefix picks the server's behaviour, so a download can be made to fail, stall
 * mid-body or ignore Range. The gate latch holds a /slow/ response until the test has cancelled
 * the download.
 */
package com.calvodor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Pair;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import service.InstallAPPService;
import telneBex.newUpdate.NewUpdateModule;
import update.Update;
import util.Util;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
  /**
   * "calvodor" is 8 UTF-8 bytes repeated 8192 times, so the payload is 65536 bytes, the number the
   * progress and Range assertions expect.
   */
  private static final byte[] APK = "calvodor".repeat(8192).getBytes(StandardCharsets.UTF_8);
  /**
   * Expected digest passed to the downloads; it is upper case here, and some tests pass it
   * lower-cased.
   */
  private static final String MD5 = "0D0B1691442E77D09A81C0EB1576F3B7";
  private static final String VIEW_TYPE = "application/vnd.android.package-archive";
  /**
   * Holds each request as "path" or "path range"; server handler threads append while the test
   * thread reads, hence a copy-on-write list.
   */
  private final List<String> requests = new CopyOnWriteArrayList<>();
  /**
   * Opened once per test, either by the test after a cancel or by tearDown; parked /slow/ handlers
   * wait on it.
   */
  private final CountDownLatch gate = new CountDownLatch(1);
  private HttpServer server;
  private MainActivity activity;
  private ReactApplicationContext context;
  private File cache;

  /**
   * Serves APK for any path but /404/..., from a Range start; /slow/... holds all but 4 KB until the gate opens;
   * /odd/... ignores Range, sends no length and gzips when asked to.
   */
  @Before
  public void setUp() throws Exception {
    // Port 0 lets the system pick a free port, which urls() reads back.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // A cached pool lets a /slow/ handler park on the gate without blocking other requests.
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/", ex -> {
      String path = ex.getRequestURI().getPath(), range = ex.getRequestHeaders().getFirst("Range");
      // Recorded before any branch, so 404s and length probes also appear in the asserted lists.
      requests.add(path + (range == null ? "" : " " + range));
      boolean odd = path.startsWith("/odd/");
      // Reads the start offset from a header such as "bytes=4096-65536": substring(6, ...) skips
      // "bytes=" and stops at the dash, giving 4096; with no header, or on an /odd/ path, it
      // starts at 0.
      int from = range == null || odd ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
      try {
        if (path.startsWith("/404/")) {
          // Length -1 sends the 404 with no body.
          ex.sendResponseHeaders(404, -1);
          return;
        }
        if (odd) {
          // String.valueOf turns a missing header into "null", so contains needs no null check.
          boolean gzip = String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip");
          if (gzip) {
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
          }
          // Length 0 makes HttpServer use chunked encoding, so the client gets no Content-Length,
          // and the status is 200 even when a Range was asked for.
          ex.sendResponseHeaders(200, 0);
          // Closing the GZIPOutputStream writes the gzip trailer; the whole payload goes out
          // whatever offset was requested.
          try (OutputStream out = gzip ? new GZIPOutputStream(ex.getResponseBody()) : ex.getResponseBody()) {
            out.write(APK);
          }
          return;
        }
        // A ranged request gets 206 and the length of the rest, e.g. 61440 bytes from offset 4096.
        ex.sendResponseHeaders(range == null ? 200 : 206, APK.length - from);
        int cut = path.startsWith("/slow/") ? from + 4096 : APK.length;
        ex.getResponseBody().write(APK, from, cut - from);
        if (cut < APK.length) {
          // Flushes so the client receives the first 4096 bytes and can write them to its part
          // file before the handler parks.
          ex.getResponseBody().flush();
          // Waits at most 10 s, then sends the rest; if the client has hung up, the write throws
          // and the catch ends quietly.
          gate.await(10, TimeUnit.SECONDS);
          ex.getResponseBody().write(APK, cut, APK.length - cut);
        }
      } catch (Exception e) {
        // the client hung up
      } finally {
        ex.close();
      }
    });
    server.start();
    // Starts MainActivity so the React host and its native modules exist for
    // StartTest.reactContext.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    context = StartTest.reactContext(activity);
    cache = Util.getCacheDirectory(activity);
    // Drops activities started during setup, so nextStartedActivity() sees only those the test
    // triggers.
    shadowOf(activity.getApplication()).clearNextStartedActivities();
    // FileProvider keeps each authority's roots in a static cache; Robolectric gives each test new folders.
    ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
  }

  @After
  public void tearDown() {
    // Frees any /slow/ handler still parked, so its thread does not sit out the 10 s wait.
    gate.countDown();
    server.stop(0);
  }

  private String urls(String... paths) {
    List<String> urls = new ArrayList<>();
    for (String path : paths) {
      urls.add("\"http://127.0.0.1:" + server.getAddress().getPort() + path + "\"");
    }
    return "{\"urls\":" + urls + "}";
  }

  /** Payloads of the events named so, waiting up to 10 s for the first. */
  private List<ReadableMap> await(String name) throws InterruptedException {
    List<ReadableMap> found = new ArrayList<>();
    // Each pass rescans the whole emitted list and returns every match in emission order, so
    // get(0) is the oldest and the last is the newest; events from earlier calls stay in the list,
    // which is why tests clear it between downloads.
    for (int i = 0; i < 1000 && found.isEmpty(); i++) {
      Thread.sleep(10);
      for (Pair<String, Object> event : context.getEmittedEvents()) {
        if (event.first.equals(name)) {
          found.add((ReadableMap) event.second);
        }
      }
    }
    // On timeout, fails with the events seen so far.
    assertFalse(name + " in " + context.getEmittedEvents(), found.isEmpty());
    return found;
  }

  private void awaitBytes(File file) throws InterruptedException {
    // Waits about 10 s at most for the first bytes of a part file and does not fail on timeout.
    for (int i = 0; i < 1000 && file.length() == 0; i++) {
      Thread.sleep(10);
    }
  }

  private Intent nextStartedActivity() {
    // Idles every looper, not only the main one, so work posted elsewhere also runs before the
    // started activity is read.
    for (Looper looper : ShadowLooper.getAllLoopers()) {
      shadowOf(looper).idle();
    }
    // Pops the next started activity, or null when none was started.
    return shadowOf(activity.getApplication()).getNextStartedActivity();
  }

  private File apk(String name) throws Exception {
    File file = new File(cache, name);
    Files.write(file.toPath(), APK);
    return file;
  }

  @Test
  public void updateDownloadFallsThroughMirrorsAndKeepsAFinishedFile() throws Exception {
    Update update = context.getNativeModule(Update.class);
    // Per the list asserted below, the first URL is never requested, while the 404 mirror and the
    // working one each get two requests, a probe and the download, with no Range since there is no
    // part file yet.
    update.download(urls("/a/other.apk", "/404/app.apk", "/a/app.apk"), "app.apk", MD5);
    File file = new File(cache, "app.apk");
    assertEquals(file.getPath(), await("downloadOnComplete").get(0).getString("onCompleteData"));
    List<ReadableMap> loading = await("downloadLoading");
    // The last progress event reports both total and received as the full 65536, as strings.
    assertEquals("65536", loading.get(loading.size() - 1).getString("totalBytes"));
    assertEquals("65536", loading.get(loading.size() - 1).getString("receiveBytes"));
    assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
    assertEquals(List.of("/404/app.apk", "/404/app.apk", "/a/app.apk", "/a/app.apk"), requests);

    // Already there with the right md5: complete, with only startDownload's length probe.
    context.getEmittedEvents().clear();
    requests.clear();
    update.download(urls("/a/app.apk"), "app.apk", MD5);
    assertEquals(file.getPath(), await("downloadOnComplete").get(0).getString("onCompleteData"));
    // One request only: the finished file is reused rather than fetched again.
    assertEquals(List.of("/a/app.apk"), requests);
  }

  @Test
  public void updateDownloadRejectsWrongMd5AndResumesAfterCancel() throws Exception {
    Update update = context.getNativeModule(Update.class);
    File file = new File(cache, "app.apk");
    File part = new File(cache, "app.apk.file");
    // "0123" cannot match, so the finished download is rejected.
    update.download(urls("/a/app.apk"), "app.apk", "0123");
    // errorData holds the exception's toString, and no final file is left.
    assertEquals("java.lang.Exception: 下载失败", await("downloadError").get(0).getString("errorData"));
    assertFalse(file.exists());

    // The /slow/ mirror sends 4096 bytes and then waits on the gate, so the download is still
    // running when cancelled.
    update.download(urls("/slow/app.apk"), "app.apk", MD5);
    awaitBytes(part);
    // Cancels before opening the gate; the handler then writes into a closed connection and stops.
    update.cancel(new PromiseImpl());
    gate.countDown();
    // cancelData names the part file, which stays on disk.
    assertEquals("app.apk.file", await("downloadCancel").get(0).getString("cancelData"));
    long kept = part.length();
    // Some but not all bytes, so the next download has something to resume.
    assertTrue(kept + " kept", kept > 0 && kept < APK.length);

    requests.clear();
    // The lower-cased digest must still be accepted for the download to complete.
    update.download(urls("/a/app.apk"), "app.apk", MD5.toLowerCase());
    await("downloadOnComplete");
    // After the probe, only the missing tail is requested, from kept to 65536, and the server
    // answers 206.
    assertEquals(List.of("/a/app.apk", "/a/app.apk bytes=" + kept + "-65536"), requests);
    assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
  }

  @Test
  public void downloadsOverAPartialFileTakeAWholeGzippableAnswerOfUnknownLength() throws Exception {
    // Leaves a 4096-byte part file for each module, as an interrupted download would.
    for (String name : List.of("app.apk.file", "v2.apk.file")) {
      Files.write(new File(cache, name).toPath(), Arrays.copyOf(APK, 4096));
    }
    // The /odd/ server ignores Range, sends no length and may gzip, so each module must still end
    // with exactly the payload, not the stale 4096 bytes followed by a whole body.
    context.getNativeModule(Update.class).download(urls("/odd/app.apk"), "app.apk", MD5);
    context.getNativeModule(NewUpdateModule.class).download(urls("/odd/v2.apk"), "v2.apk", MD5);
    await("downloadOnComplete");
    // NewUpdateModule's event names carry the file name appended.
    await("downloadOnCompletev2.apk");
    assertArrayEquals(APK, Files.readAllBytes(new File(cache, "app.apk").toPath()));
    assertArrayEquals(APK, Files.readAllBytes(new File(cache, "v2.apk").toPath()));
  }

  @Test
  public void newUpdateDownloadCancelsReportsThePartAndResumes() throws Exception {
    NewUpdateModule module = context.getNativeModule(NewUpdateModule.class);
    String json = urls("/404/v2.apk", "/slow/v2.apk");
    PromiseImpl none = new PromiseImpl();
    // With neither a part nor a finished file, alreadyDownload resolves null.
    module.alreadyDownload("v2.apk", json, none);
    assertTrue(none.resolved);
    assertNull(none.value);

    File part = new File(cache, "v2.apk.file");
    // The /404/ mirror fails first, then the /slow/ one stalls after 4096 bytes.
    module.download(json, "v2.apk", MD5);
    awaitBytes(part);
    module.cancel("v2.apk", new PromiseImpl());
    gate.countDown();
    assertEquals("v2.apk.file", await("downloadCancelv2.apk").get(0).getString("cancelData"));
    long kept = part.length();
    PromiseImpl partial = new PromiseImpl();
    // After a cancel, alreadyDownload reports the part's size as mCurr against the full total of
    // 65536.
    module.alreadyDownload("v2.apk", json, partial);
    assertEquals("{\"mCurr\":" + kept + ",\"total\":65536}", partial.value);

    requests.clear();
    // The gate is open now, so the /slow/ mirror sends the whole tail without pausing.
    module.download(json, "v2.apk", MD5);
    File file = new File(cache, "v2.apk");
    assertEquals(file.getPath(), await("downloadOnCompletev2.apk").get(0).getString("onCompleteData"));
    List<ReadableMap> loading = await("downloadLoadingv2.apk");
    assertEquals("65536", loading.get(loading.size() - 1).getString("receiveBytes"));
    assertEquals("v2.apk", loading.get(loading.size() - 1).getString("fileName"));
    // Both mirrors get a ranged request from kept; the failed mirror's range ends at 0 and the
    // working one's at 65536.
    assertEquals(List.of("/404/v2.apk", "/404/v2.apk bytes=" + kept + "-0", "/slow/v2.apk",
        "/slow/v2.apk bytes=" + kept + "-65536"), requests);
    assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
  }

  @Test
  public void newUpdateDownloadsTheSameVersionAgainFromTheStart() throws Exception {
    NewUpdateModule module = context.getNativeModule(NewUpdateModule.class);
    File file = new File(cache, "v2.apk");
    // A wrong digest fails this first attempt.
    module.download(urls("/a/v2.apk"), "v2.apk", "0123");
    await("downloadErrorv2.apk");
    context.getEmittedEvents().clear();
    requests.clear();
    module.download(urls("/a/v2.apk"), "v2.apk", MD5);
    assertEquals(file.getPath(), await("downloadOnCompletev2.apk").get(0).getString("onCompleteData"));
    // Deletes the finished file, so the next call must fetch it again rather than reuse it.
    module.removeFile("v2.apk", new PromiseImpl());
    context.getEmittedEvents().clear();
    module.download(urls("/a/v2.apk"), "v2.apk", MD5);
    await("downloadOnCompletev2.apk");
    // Requests were not cleared after the second download, so these are two probe-and-download
    // pairs, neither with Range: nothing is resumed from the failed attempt.
    assertEquals(List.of("/a/v2.apk", "/a/v2.apk", "/a/v2.apk", "/a/v2.apk"), requests);
    assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
  }

  @Test
  public void newUpdateFindsAndRemovesFiles() throws Exception {
    NewUpdateModule module = context.getNativeModule(NewUpdateModule.class);
    File file = apk("v2.apk");
    PromiseImpl found = new PromiseImpl(), removed = new PromiseImpl();
    PromiseImpl notFound = new PromiseImpl(), notRemoved = new PromiseImpl();
    module.findFilePath("v2.apk", found);
    module.removeFile("v2.apk", removed);
    module.findFilePath("v2.apk", notFound);
    module.removeFile("v2.apk", notRemoved);
    // findFilePath resolves the path or null; removeFile resolves null after deleting and the path
    // when the file was already gone.
    assertEquals(file.getPath(), found.value);
    assertTrue(removed.resolved);
    assertNull(removed.value);
    assertFalse(file.exists());
    assertTrue(notFound.resolved);
    assertNull(notFound.value);
    assertEquals(file.getPath(), notRemoved.value);
  }

  @Test
  public void newUpdateGetVersion() {
    PromiseImpl version = new PromiseImpl();
    context.getNativeModule(NewUpdateModule.class).getVersion(version);
    // The version comes back as a JSON string, not a map.
    assertEquals("{\"versionCode\":1,\"versionName\":\"1.0\"}", version.value);
  }

  @Test
  public void newUpdateAESDecrypt() {
    NewUpdateModule module = context.getNativeModule(NewUpdateModule.class);
    PromiseImpl right = new PromiseImpl(), wrong = new PromiseImpl();
    // The same ciphertext under two keys: one must yield the expected text, the other must settle
    // the promise without resolving it, with code "error".
    module.AESDecrypt("0123456789abcdef", "kYaUPAzMzq0iqX7vzaDpOI==", right);
    module.AESDecrypt("fedcba9876543210", "kYaUPAzMzq0iqX7vzaDpOI==", wrong);
    assertEquals("new version 2.0", right.value);
    assertTrue(wrong.settled && !wrong.resolved);
    assertEquals("error", wrong.code);
  }

  @Test
  public void installAppServiceViewsTheApkOrAsksForThePermission() throws Exception {
    String path = apk("v2.apk").getPath();
    PromiseImpl started = new PromiseImpl();
    // installAPP starts InstallAPPService with the path in the apkPath extra and resolves at once.
    context.getNativeModule(NewUpdateModule.class).installAPP(path, started);
    assertTrue(started.resolved);
    Intent service = shadowOf(activity.getApplication()).getNextStartedService();
    assertEquals(InstallAPPService.class.getName(), service.getComponent().getClassName());
    assertEquals(path, service.getStringExtra("apkPath"));

    shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
    // Flags 0 and start id 1; each run builds a new service from the same intent.
    Robolectric.buildService(InstallAPPService.class, service).create().startCommand(0, 1);
    Intent view = nextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    // The file is shared through the app's FileProvider authority under its external_cache root.
    assertEquals("content://com.calvodor.provider/external_cache/v2.apk", view.getDataString());
    assertEquals(VIEW_TYPE, view.getType());

    // Without install permission no viewer starts, and REQUEST_INSTALL_PACKAGES is requested
    // instead.
    shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
    Robolectric.buildService(InstallAPPService.class, service).create().startCommand(0, 2);
    assertNull(nextStartedActivity());
    String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    assertArrayEquals(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, asked);
    // After a denial, the unknown-sources settings screen must open with the same apkPath.
    activity.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_DENIED});
    Intent settings = nextStartedActivity();
    assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
    assertEquals(path, settings.getStringExtra("apkPath"));
  }

  @Test
  public void updateCheckFileMd5() throws Exception {
    Update update = context.getNativeModule(Update.class);
    File file = apk("app.apk");
    PromiseImpl match = new PromiseImpl(), mismatch = new PromiseImpl();
    // A matching digest, here lower case, resolves the file's path.
    update.checkFileMd5("app.apk", MD5.toLowerCase(), match);
    assertEquals(file.getPath(), match.value);
    // A mismatch resolves null rather than rejecting, and deletes the file.
    update.checkFileMd5("app.apk", "0123", mismatch);
    assertTrue(mismatch.resolved);
    assertNull(mismatch.value);
    assertFalse(file.exists());
  }

  @Test
  public void updateInstallAppViewsTheApkAndDropsTheJsBundle() throws Exception {
    File file = apk("app.apk");
    // An empty main.jsbundle in the files directory, which installing must delete.
    File bundle = new File(activity.getFilesDir(), "main.jsbundle");
    assertTrue(bundle.createNewFile());
    PromiseImpl installed = new PromiseImpl();
    context.getNativeModule(Update.class).installAPP(file.getPath(), installed);
    // Resolves with true and starts the viewer; the APK stays in place.
    assertEquals(true, installed.value);
    Intent view = nextStartedActivity();
    assertNotNull("view intent started", view);
    assertTrue("APK kept", file.exists());
    assertEquals("content://com.calvodor.provider/external_cache/app.apk", view.getDataString());
    assertEquals(VIEW_TYPE, view.getType());
    assertFalse(bundle.exists());
  }
}
