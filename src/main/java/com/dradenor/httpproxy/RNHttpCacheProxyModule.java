/*
 * Exposes a caching HTTP proxy server to JavaScript as the native module RNHttpCacheProxy.
 * JavaScript asks for a proxy URL for a remote URL, optionally with request headers, and can later
 * query or clear the cache and shut down the server or a single client. One server and one header
 * injector are created in the constructor and shared by every call. The injector goes to the
 * server's builder, so headers registered in `getProxyUrl` are returned to the server when it asks
 * for that URL. Each method answers through its Promise.
 */
package com.dradenor.httpproxy;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.ProxyCacheException;
import com.danikula.videocache.headers.HeaderInjector;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RNHttpCacheProxyModule extends ReactContextBaseJavaModule {
	private static final String TAG = "RNHttpCacheProxy";
	private HttpProxyCacheServer  proxyServer;
	private RnHeaderInjector headerInjector;

	RNHttpCacheProxyModule(ReactApplicationContext reactContext) {
		super(reactContext);
		headerInjector = new RnHeaderInjector();
		proxyServer = createServer();
	}

	private HttpProxyCacheServer createServer() {
		return new HttpProxyCacheServer.Builder(getReactApplicationContext())
				.headerInjector(headerInjector)
				.build();
	}

	/**
	 * Calls `start()` before every use, so `getProxyUrl` always goes through a started server,
	 * while the other methods use the field directly.
	 */
	private HttpProxyCacheServer getProxyServer() { this.proxyServer.start(); return this.proxyServer; }

	@ReactMethod
	public void cacheSize(Promise callback) {
		long size = 0;
		if (this.proxyServer != null)
			size = this.proxyServer.cacheSize();
		// The size goes back as a decimal string, so 1048576 becomes "1048576", and it is "0" when
		// there is no server.
		callback.resolve(String.valueOf(size));
	}

	@ReactMethod
	public void cleanCache(String url, Promise callback) {
		if (this.proxyServer != null) {
			try { this.proxyServer.cleanCache(url); }
			catch (ProxyCacheException e) {
				callback.reject("-1", e.getMessage());
			}
		}
		callback.resolve(null);
	}

	@ReactMethod
	public void cleanCaches(Promise callback) {
		if (this.proxyServer != null) {
			try { this.proxyServer.cleanCaches(); }
			catch (ProxyCacheException e) {
				callback.reject("-1", e.getMessage());
			}
		}
		callback.resolve(null);
	}

	@ReactMethod
	public void getProxyUrl(String url, @Nullable ReadableMap requestHeaders, Promise callback) {
		// Anything not starting with "http", such as a local file path, is returned unchanged.
		// Both http and https URLs go on to the proxy.
		if (!url.startsWith("http")) {
			callback.resolve(url); return;
		}
		// Headers are stored under the exact URL string before the proxy URL is made, so the
		// server can find them later. Calling again for the same URL replaces the earlier headers.
		if (requestHeaders != null)
			headerInjector.addHeaders(url, requestHeaders);
		callback.resolve(getProxyServer().getProxyUrl(url));
	}

	@ReactMethod
	public void shutdown(Promise callback) {
		if (this.proxyServer != null)
			this.proxyServer.shutdown();
		callback.resolve(null);
	}

	@ReactMethod
	public void shutdownClient(String url, Promise callback) {
		if (this.proxyServer != null)
			this.proxyServer.shutdownClient(url);
		callback.resolve(null);
	}

	@ReactMethod
	public void isAlive(Promise callback) {
		callback.resolve(this.proxyServer.isAlive());
	}

	@Override
	@Nonnull
	public String getName() {
		return TAG;
	}

	/**
	 * Keeps the headers the proxy server asks for through `addHeaders(String)`. The store and
	 * lookup methods are synchronized on the injector, so they never run over the maps at the same
	 * time.
	 */
	private class RnHeaderInjector implements HeaderInjector {
		private Map<String, Map<String, String>> headersMap;
		private Map<String, String> defaultHeaders;

		private synchronized RnHeaderInjector addHeaders(Map<String, String> headers) {
			this.defaultHeaders = headers;
			return this;
		}

		/**
		 * The per-URL map is created on first use. Each JavaScript value is copied as its
		 * `toString()` text, so a number 1 is stored as "1".
		 */
		private synchronized RnHeaderInjector addHeaders(String url, ReadableMap headers) {
			if (this.headersMap == null) this.headersMap = new HashMap<>();
			Map<String, String> normalizeMap = new HashMap<>();
			Iterator<Map.Entry<String, Object>> entryIterator = headers.getEntryIterator();
			while (entryIterator.hasNext()) {
				Map.Entry<String, Object> entry = entryIterator.next();
				normalizeMap.put(entry.getKey(), entry.getValue().toString());
			}
			this.headersMap.put(url, normalizeMap);
			return this;
		}

		private Map<String, String> nonNullReadableMap(Map<String, String> map) {
			// Never returns null, and wraps the stored map read-only so callers cannot change it.
			return map == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(map);
		}

		/**
		 * Once any per-URL headers exist, `defaultHeaders` is no longer consulted, and a URL
		 * without its own entry gets an empty map.
		 */
		@Override
		public synchronized Map<String, String> addHeaders(String url) {
			if (this.headersMap == null)
				return nonNullReadableMap(defaultHeaders);
			return nonNullReadableMap(headersMap.get(url));
		}
	}
}
