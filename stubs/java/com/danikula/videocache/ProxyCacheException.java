// Replacement for the error of the project's fork of a media caching proxy, which no registry
// serves: thrown when the cache can't be changed.
package com.danikula.videocache;

public class ProxyCacheException extends Exception {
  public ProxyCacheException(String message) {
    super(message);
  }
}
