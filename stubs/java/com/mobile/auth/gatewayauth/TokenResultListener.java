// Stand-in for the number-auth SDK's TokenResultListener: token-request results, each a TokenRet
// as a JSON string. Page states (e.g. 600001, page shown) come through onTokenSuccess too.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
  void onTokenSuccess(String tokenRet);

  void onTokenFailed(String tokenRet);
}
