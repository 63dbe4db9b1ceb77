// Stand-in for the number-auth SDK's AuthRegisterViewConfig: a view the app adds to the login
// page's body, with the root view id it was registered under.
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {
  private View mView;
  private int mRootViewId;

  public View getView() {
    return mView;
  }

  public int getRootViewId() {
    return mRootViewId;
  }

  public static class Builder {
    private final AuthRegisterViewConfig mConfig = new AuthRegisterViewConfig();

    public Builder setView(View view) {
      mConfig.mView = view;
      return this;
    }

    public Builder setRootViewId(int rootViewId) {
      mConfig.mRootViewId = rootViewId;
      return this;
    }

    public AuthRegisterViewConfig build() {
      return mConfig;
    }
  }
}
