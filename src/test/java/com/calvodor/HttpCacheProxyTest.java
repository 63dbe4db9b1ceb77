/*
 * Runs RNHttpCacheProxyModule against a local HTTP server to check three things: proxied URLs
 * fetch from the source with the caller's headers, repeat reads come from the on-disk cache, and
 * the size, clean, liveness and shutdown calls report on and change that cache. setUp starts the
 * server and the app before each test, and tearDown shuts the proxy down and stops the server.
 * Each test therefore sees a fresh source and module, while the request logs fill as the proxy
 * reaches the source.
 */
package com.calvodor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradenor.httpproxy.RNHttpCacheProxyModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class HttpCacheProxyTest {
  private HttpServer source;
  /**
   * Filled on the server's handler threads while the test thread reads it, hence a copy-on-write
   * list; it holds one path per request that reached the source.
   */
  private final List<String> asked = new CopyOnWriteArrayList<>();
  /**
   * A request without the header is stored as the string "null" through String.valueOf.
   */
  private final List<String> authorization = new CopyOnWriteArrayList<>();
  private RNHttpCacheProxyModule module;

  @Before
  public void setUp() throws Exception {
    // Port 0 lets the system pick a free port, which url() reads back from the bound address.
    source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    source.createContext("/", exchange -> {
      asked.add(exchange.getRequestURI().getPath());
      authorization.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
      byte[] body = body(exchange.getRequestURI().getPath());
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    source.start();
    // Setting up MainActivity makes MainApplication build its React context, and the proxy module
    // is taken from that context.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    module = StartTest.reactContext(activity).getNativeModule(RNHttpCacheProxyModule.class);
  }

  @After
  public void tearDown() {
    module.shutdown(new PromiseImpl());
    source.stop(0);
  }

  private static byte[] body(String path) {
    // "/a" is 2 characters repeated 3000 times, giving 6000 bytes; another two-character path such
    // as "/b" gives 2000 bytes, which is where the 8000 and 2000 cache sizes below come from.
    return path.repeat(path.equals("/a") ? 3000 : 1000).getBytes();
  }

  private String url(String path) {
    return "http://127.0.0.1:" + source.getAddress().getPort() + path;
  }

  private String proxyUrl(String url, Map<String, Object> headers) {
    PromiseImpl promise = new PromiseImpl();
    // Null headers are passed on as null rather than as an empty map.
    module.getProxyUrl(url, headers == null ? null : Arguments.makeNativeMap(headers), promise);
    return (String) promise.value;
  }

  private static byte[] read(String url) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    // The timeouts make a stalled proxy fail the test instead of hanging it.
    connection.setConnectTimeout(5000);
    connection.setReadTimeout(5000);
    try (InputStream in = connection.getInputStream()) {
      return in.readAllBytes();
    }
  }

  private static Object settle(Consumer<PromiseImpl> call) {
    PromiseImpl promise = new PromiseImpl();
    call.accept(promise);
    assertTrue(promise.resolved);
    return promise.value;
  }

  @Test
  public void getProxyUrlServesTheSourceWithItsHeadersThenFromTheCache() throws Exception {
    String proxied = proxyUrl(url("/a"), Map.of("Authorization", "t"));
    assertTrue(proxied, proxied.startsWith("http://127.0.0.1:"));
    assertArrayEquals(body("/a"), read(proxied));
    assertEquals(List.of("t"), authorization);
    assertArrayEquals(body("/a"), read(proxied));
    assertEquals("the second read comes from the cache", List.of("/a"), asked);
    // A path without an http scheme comes back unchanged instead of being proxied.
    assertEquals("/sdcard/movie.mp4", proxyUrl("/sdcard/movie.mp4", Map.of("Authorization", "t")));
  }

  @Test
  public void cacheSizeCleanAndAlive() throws Exception {
    read(proxyUrl(url("/a"), null));
    read(proxyUrl(url("/b"), null));
    assertEquals(true, settle(module::isAlive));
    assertEquals("8000", settle(module::cacheSize));
    // Only the 6000 bytes of /a go, leaving the 2000 bytes of /b.
    settle(promise -> module.cleanCache(url("/a"), promise));
    assertEquals("2000", settle(module::cacheSize));
    settle(module::cleanCaches);
    assertEquals("0", settle(module::cacheSize));
    settle(module::shutdown);
    assertEquals(false, settle(module::isAlive));
  }

  @Test
  public void cleanCacheOfAnEntryThatCannotBeDeletedRejects() throws Exception {
    read(proxyUrl(url("/a"), null));
    // Takes the first entry listed in the cache folder; after a single read it holds /a.
    File entry = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video-cache").listFiles()[0];
    // Replacing the file with a non-empty folder of the same name makes the module's delete fail.
    assertTrue(entry.delete() && new File(entry, "pinned").mkdirs());  // a folder with content can't be deleted
    PromiseImpl promise = new PromiseImpl();
    module.cleanCache(url("/a"), promise);
    assertFalse(promise.resolved);
    assertEquals("-1", promise.code);
  }
}
