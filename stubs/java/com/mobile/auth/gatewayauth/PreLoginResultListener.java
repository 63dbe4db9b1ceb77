// Stand-in for the number-auth SDK's PreLoginResultListener: the outcome of a pre-fetch, with the
// carrier name and, on failure, the reason.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
  void onTokenSuccess(String vendor);

  void onTokenFailed(String vendor, String errorMsg);
}
