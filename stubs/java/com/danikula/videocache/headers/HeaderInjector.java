// Replacement for the header hook of the project's fork of a media caching proxy, which no registry
// serves: gives the request headers the proxy sends when it fetches a source URL.
package com.danikula.videocache.headers;

import java.util.Map;

public interface HeaderInjector {
  Map<String, String> addHeaders(String url);
}
