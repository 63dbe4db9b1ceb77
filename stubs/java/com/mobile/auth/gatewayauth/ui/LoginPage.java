// Stand-in for the number-auth SDK's login page: a full-screen dialog over the app's activity with
// a title bar, the carrier's slogan, the login button and its loading mark, the privacy checkbox
// and the switch link, styled from the AuthUIConfig. The registered views and XML layouts (through
// their delegates) are added to its body. Clicks go to the AuthUIControlClickListener with the
// page's codes (700000 back, 700001 switch, 700002 login, 700003 checkbox); it asks no carrier for
// a token and issues none.
package com.mobile.auth.gatewayauth.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;

import java.util.Collection;

public class LoginPage extends Dialog {
  private final AuthUIConfig mConfig;
  private final AuthUIControlClickListener mClickListener;
  private Button mLoginButton;
  private CheckBox mCheckBox;
  private ProgressBar mLoading;

  public LoginPage(Activity activity, AuthUIConfig config, String carrier, Collection<AuthRegisterViewConfig> views,
      Collection<AuthRegisterXmlConfig> layouts, AuthUIControlClickListener clickListener) {
    super(activity, android.R.style.Theme_Material_Light_NoActionBar);
    mConfig = config != null ? config : new AuthUIConfig.Builder().create();
    mClickListener = clickListener;

    LinearLayout page = new LinearLayout(activity);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(Color.WHITE);
    TextView title = text(activity, "navText", "一键登录", "navTextColor", Color.WHITE, "navTextSize", 18);
    title.setBackgroundColor(value("navColor", 0xFF1E6FD9));
    title.setPadding(24, 24, 24, 24);
    title.setVisibility(value("navHidden", false) ? View.GONE : View.VISIBLE);
    page.addView(title);

    RelativeLayout body = new RelativeLayout(activity);
    page.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    LinearLayout column = new LinearLayout(activity);
    column.setOrientation(LinearLayout.VERTICAL);
    column.setPadding(48, 96, 48, 48);
    body.addView(column, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    column.addView(text(activity, "sloganText", carrier + "提供认证服务", "sloganTextColor", Color.DKGRAY, "sloganTextSize", 14));

    mLoginButton = new Button(activity);
    mLoginButton.setText(value("logBtnText", "本机号码一键登录"));
    mLoginButton.setTextColor(value("logBtnTextColor", Color.WHITE));
    mLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, value("logBtnTextSize", 16));
    mLoginButton.setBackgroundColor(0xFF1E6FD9);
    mLoginButton.setOnClickListener(v -> {
      click("700002", mCheckBox.isChecked());
      if (mCheckBox.isChecked()) {
        mLoading.setVisibility(View.VISIBLE);
      }
    });
    column.addView(mLoginButton);
    mLoading = new ProgressBar(activity);
    mLoading.setVisibility(View.GONE);
    column.addView(mLoading);

    mCheckBox = new CheckBox(activity);
    mCheckBox.setText(value("privacyBefore", "同意") + "《" + carrier + "认证服务条款》");
    mCheckBox.setChecked(value("privacyState", false));
    mCheckBox.setVisibility(value("checkboxHidden", false) ? View.GONE : View.VISIBLE);
    mCheckBox.setOnClickListener(v -> click("700003", mCheckBox.isChecked()));
    column.addView(mCheckBox);

    TextView switchAcc = text(activity, "switchAccText", "切换到其他方式", "switchAccTextColor", 0xFF1E6FD9, "switchAccTextSize", 14);
    switchAcc.setVisibility(value("switchAccHidden", false) ? View.GONE : View.VISIBLE);
    switchAcc.setOnClickListener(v -> {
      click("700001", null);
      dismiss();
    });
    column.addView(switchAcc);

    for (AuthRegisterViewConfig view : views) {
      if (view.getView() != null) {
        if (view.getView().getParent() instanceof ViewGroup) {
          ((ViewGroup) view.getView().getParent()).removeView(view.getView());
        }
        body.addView(view.getView());
      }
    }
    for (AuthRegisterXmlConfig layout : layouts) {
      View view = LayoutInflater.from(activity).inflate(layout.getLayoutId(), body, false);
      body.addView(view);
      layout.getDelegate().attach(view);
    }
    setOnCancelListener(dialog -> click("700000", null));
    setContentView(page);
  }

  public Button getLoginButton() {
    return mLoginButton;
  }

  public CheckBox getCheckBox() {
    return mCheckBox;
  }

  /** Shown from a login click with the checkbox ticked until the app hides it. */
  public ProgressBar getLoading() {
    return mLoading;
  }

  public void hideLoading() {
    mLoading.setVisibility(View.GONE);
  }

  private void click(String code, Boolean isChecked) {
    JSONObject json = null;
    if (isChecked != null) {
      json = new JSONObject();
      json.put("isChecked", isChecked);
    }
    if (mClickListener != null) {
      mClickListener.onClick(code, getContext(), json);
    }
  }

  private TextView text(Activity activity, String textKey, String text, String colorKey, int color, String sizeKey, int size) {
    TextView view = new TextView(activity);
    view.setText(value(textKey, text));
    view.setTextColor(value(colorKey, color));
    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, value(sizeKey, size));
    return view;
  }

  @SuppressWarnings("unchecked")
  private <T> T value(String name, T fallback) {
    Object value = mConfig.get(name);
    return value != null ? (T) value : fallback;
  }
}
