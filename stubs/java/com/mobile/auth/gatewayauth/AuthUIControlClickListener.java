// Stand-in for the number-auth SDK's AuthUIControlClickListener: told of each click on the login
// page, with the page's click code and, where the page has one, its state (e.g. isChecked).
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface AuthUIControlClickListener {
  void onClick(String code, Context context, JSONObject jsonObj);
}
