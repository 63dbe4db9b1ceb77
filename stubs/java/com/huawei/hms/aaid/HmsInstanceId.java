// Stand-in for HMS's HmsInstanceId (no HMS server here): the first token request for an app id and
// scope registers with a token of its own, kept for later requests.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HmsInstanceId {
  private static final HmsInstanceId INSTANCE = new HmsInstanceId();
  private final Map<String, String> tokens = new HashMap<>();

  public static HmsInstanceId getInstance(Context context) {
    return INSTANCE;
  }

  public synchronized String getToken(String appId, String scope) throws ApiException {
    if (appId == null || appId.isEmpty()) {
      throw new ApiException("missing app id");
    }
    return tokens.computeIfAbsent(appId + "/" + scope, key -> UUID.randomUUID().toString());
  }
}
