// Stand-in for the number-auth SDK's AbstractPnsViewDelegate: the app's hook into a registered
// XML layout. The login page inflates the layout, then calls onViewCreated; findViewById searches
// that inflated view (null before it exists).
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
  private View mRootView;

  public abstract void onViewCreated(View view);

  public View findViewById(int id) {
    return mRootView == null ? null : mRootView.findViewById(id);
  }

  void attach(View rootView) {
    mRootView = rootView;
    onViewCreated(rootView);
  }
}
