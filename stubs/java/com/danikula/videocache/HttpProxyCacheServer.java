// Replacement for the server of the project's fork of a media caching proxy, which no registry
// serves; only the members the app calls. A caching HTTP proxy on 127.0.0.1: a request to a proxy
// URL fetches the source (with the injector's headers), streams it to the client while writing it
// to a file in the app's cache folder, and later requests are served from that file.
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.headers.HeaderInjector;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpProxyCacheServer {
  private static final int TIMEOUT_MS = 15000;

  private final File cacheDir;
  private final HeaderInjector headerInjector;
  /** Open client connections and the source URL each one serves. */
  private final Map<Socket, String> clients = new ConcurrentHashMap<>();
  private ServerSocket serverSocket;

  private HttpProxyCacheServer(Builder builder) {
    cacheDir = builder.cacheDir;
    headerInjector = builder.headerInjector;
  }

  /** Opens the server on a free port of 127.0.0.1 unless it is open already. */
  public synchronized void start() {
    if (isAlive()) {
      return;
    }
    try {
      serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
    } catch (IOException e) {
      throw new IllegalStateException("Proxy server can't start", e);
    }
    daemon(() -> accept(serverSocket), "proxy-accept");
  }

  public synchronized boolean isAlive() {
    return serverSocket != null && !serverSocket.isClosed();
  }

  /** The local URL for the source; the source itself while the server isn't open. */
  public synchronized String getProxyUrl(String url) {
    if (!isAlive()) {
      return url;
    }
    return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, StandardCharsets.UTF_8);
  }

  /** Bytes of the complete files in the cache folder. */
  public long cacheSize() {
    long size = 0;
    File[] files = cacheDir.listFiles();
    for (File file : files == null ? new File[0] : files) {
      size += file.getName().endsWith(".part") ? 0 : file.length();
    }
    return size;
  }

  public void cleanCache(String url) throws ProxyCacheException {
    delete(cacheFile(url));
  }

  public void cleanCaches() throws ProxyCacheException {
    File[] files = cacheDir.listFiles();
    for (File file : files == null ? new File[0] : files) {
      delete(file);
    }
  }

  /** Closes the server and every client connection. */
  public synchronized void shutdown() {
    if (serverSocket != null) {
      close(serverSocket);
    }
    for (Socket socket : clients.keySet()) {
      close(socket);
    }
  }

  /** Closes the connections that serve this source. */
  public void shutdownClient(String url) {
    for (Map.Entry<Socket, String> client : clients.entrySet()) {
      if (client.getValue().equals(url)) {
        close(client.getKey());
      }
    }
  }

  private void accept(ServerSocket server) {
    while (!server.isClosed()) {
      try {
        Socket socket = server.accept();
        daemon(() -> serve(socket), "proxy-client");
      } catch (IOException e) {
        // closed by shutdown
      }
    }
  }

  private void serve(Socket socket) {
    String url = null;
    try {
      socket.setSoTimeout(TIMEOUT_MS);
      BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
      String[] requestLine = String.valueOf(reader.readLine()).split(" ");
      // The client's headers are dropped, Range among them, so every answer is the whole body with
      // status 200. AndroidVideoCache instead answers a Range request with 206.
      while (!String.valueOf(reader.readLine()).isEmpty()) {
        // the client's headers are not needed
      }
      if (requestLine.length < 2 || !requestLine[1].startsWith("/")) {
        return;
      }
      url = URLDecoder.decode(requestLine[1].substring(1), StandardCharsets.UTF_8);
      clients.put(socket, url);
      OutputStream out = socket.getOutputStream();
      File file = cacheFile(url);
      if (file.exists()) {
        try (InputStream in = new FileInputStream(file)) {
          head(out, 200, "application/octet-stream", file.length());
          in.transferTo(out);
        }
      } else {
        fetch(url, file, out);
      }
      out.flush();
    } catch (IOException e) {
      // client gone, closed by shutdownClient, or source failed
    } finally {
      clients.remove(socket);
      close(socket);
    }
  }

  /** Streams the source to the client and into a new file that becomes the cache file once complete. */
  private void fetch(String url, File file, OutputStream out) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setConnectTimeout(TIMEOUT_MS);
    connection.setReadTimeout(TIMEOUT_MS);
    for (Map.Entry<String, String> header : headerInjector.addHeaders(url).entrySet()) {
      connection.setRequestProperty(header.getKey(), header.getValue());
    }
    try {
      int code = connection.getResponseCode();
      if (code / 100 != 2) {
        head(out, code, "text/plain", 0);
        return;
      }
      long length = connection.getContentLengthLong();
      String type = connection.getContentType();
      head(out, 200, type == null ? "application/octet-stream" : type, length);
      cacheDir.mkdirs();
      File part = File.createTempFile(file.getName(), ".part", cacheDir);
      try (InputStream in = connection.getInputStream(); OutputStream cache = new FileOutputStream(part)) {
        byte[] buffer = new byte[8192];
        long done = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
          cache.write(buffer, 0, read);
          done += read;
          if (done == length) {
            // complete: keep it before its last bytes reach the client
            cache.close();
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
          }
          out.write(buffer, 0, read);
        }
        if (length <= 0) {
          cache.close();
          Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
      } finally {
        part.delete();
      }
    } finally {
      connection.disconnect();
    }
  }

  private static void head(OutputStream out, int code, String type, long length) throws IOException {
    String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
        + (length >= 0 ? "\r\nContent-Length: " + length : "") + "\r\nConnection: close\r\n\r\n";
    out.write(head.getBytes(StandardCharsets.ISO_8859_1));
  }

  private File cacheFile(String url) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
      return new File(cacheDir, String.format("%032x", new BigInteger(1, digest)));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void delete(File file) throws ProxyCacheException {
    if (file.exists() && !file.delete()) {
      throw new ProxyCacheException("Can't delete " + file);
    }
  }

  private static void close(Closeable closeable) {
    try {
      closeable.close();
    } catch (IOException e) {
      // already closed
    }
  }

  private static void daemon(Runnable runnable, String name) {
    Thread thread = new Thread(runnable, name);
    thread.setDaemon(true);
    thread.start();
  }

  public static final class Builder {
    private final File cacheDir;
    private HeaderInjector headerInjector = url -> Collections.emptyMap();

    public Builder(Context context) {
      // Files are never trimmed here and stay until cleaned. AndroidVideoCache's default trims the
      // cache to 512 MB, least recently used first.
      cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    public Builder headerInjector(HeaderInjector headerInjector) {
      this.headerInjector = headerInjector;
      return this;
    }

    public HttpProxyCacheServer build() {
      return new HttpProxyCacheServer(this);
    }
  }
}
