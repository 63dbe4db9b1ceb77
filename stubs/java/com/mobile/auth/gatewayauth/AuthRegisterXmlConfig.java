// Stand-in for the number-auth SDK's AuthRegisterXmlConfig: a layout resource the login page
// inflates over its body, and the delegate it hands the inflated view to.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {
  private int mLayoutId;
  private AbstractPnsViewDelegate mDelegate;

  public int getLayoutId() {
    return mLayoutId;
  }

  public AbstractPnsViewDelegate getDelegate() {
    return mDelegate;
  }

  public static class Builder {
    private final AuthRegisterXmlConfig mConfig = new AuthRegisterXmlConfig();

    public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
      mConfig.mLayoutId = layoutId;
      mConfig.mDelegate = delegate;
      return this;
    }

    public AuthRegisterXmlConfig build() {
      return mConfig;
    }
  }
}
