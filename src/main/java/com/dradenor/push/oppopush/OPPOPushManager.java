/*
 * Connects the app's push layer to the heytap mcssdk. init reads the app key and secret from
 * application meta-data, installs the new manager through PushModule.setPushManager, then
 * registers. The same instance is both the IPushManager the rest of the app calls and the
 * PushCallback the SDK answers. Only onRegister passes anything on, as a client-id event. Alias
 * and tag calls go straight to the SDK's shared PushManager instance.
 */
package com.dradenor.push.oppopush;

import android.content.Context;
import android.os.Bundle;

import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushCallback;
import com.heytap.mcssdk.mode.SubscribeResult;
import com.dradenor.push.IPushManager;
import com.dradenor.push.PushModule;
import com.dradenor.push.PushPlatformBrand;
import com.dradenor.push.RNEvent;
import com.dradenor.push.util.MetaDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OPPOPushManager implements IPushManager, PushCallback {
  /**
   * Keys looked up in the Bundle returned by MetaDataUtils.getApplicationMetaData.
   */
  private static final String META_DATA_APP_KEY = "oppo.appKey";
  private static final String META_DATA_APP_SECRET = "oppo.appSecret";
  /**
   * These stay empty when no meta-data Bundle is found, and are passed to register as they are.
   */
  private String appKey = "";
  private String appSecret = "";

  public static void init(Context context) {
    OPPOPushManager oppoPushManager = new OPPOPushManager();
    Bundle metaData = MetaDataUtils.getApplicationMetaData(context);
    if (metaData != null) {
      oppoPushManager.appKey = metaData.getString(META_DATA_APP_KEY);
      oppoPushManager.appSecret = metaData.getString(META_DATA_APP_SECRET);
    }
    PushModule.setPushManager(oppoPushManager);
    oppoPushManager.registerPush(context);
  }

  public static boolean isSupportPush(Context context) {
    // Support needs both the SDK check and a non-empty app key; the secret is not looked at here.
    if (PushManager.isSupportPush(context)) {
      Bundle metaData = MetaDataUtils.getApplicationMetaData(context);
      return metaData != null && !metaData.getString(META_DATA_APP_KEY, "").isEmpty();
    }
    return false;
  }

  @Override public void registerPush(Context context) {
    // Notification permission is requested before registering, and passing this makes onRegister
    // receive the result.
    PushManager.getInstance().requestNotificationPermission();
    PushManager.getInstance().register(context, this.appKey, this.appSecret, this);
  }

  @Override public void unRegisterPush(Context context) {
    PushManager.getInstance().unRegister();
  }

  @Override public void setAlias(Context context, String alias) {
    // The SDK takes aliases as a list, so the single alias is wrapped, while unsetAlias passes one
    // string.
    List<String> list = new ArrayList<>();
    list.add(alias);
    PushManager.getInstance().setAliases(list);
  }

  @Override public void unsetAlias(Context context, String alias) {
    PushManager.getInstance().unsetAlias(alias);
  }

  @Override public void setTags(Context context, String... tags) {
    // Arrays.asList wraps the varargs array; with no tags the list is empty.
    PushManager.getInstance().setTags(Arrays.asList(tags));
  }

  @Override public void unsetTags(Context context, String... tags) {
    PushManager.getInstance().unsetTags(Arrays.asList(tags));
  }

  @Override public String getName() {
    return PushPlatformBrand.OPPO_PUSH.value();
  }

  @Override public String getClientId(Context context) {
    // Asks the SDK for its register ID on each call; nothing is cached here.
    return PushManager.getInstance().getRegisterID();
  }

  /**
   * The response code is not checked, so registerId is forwarded as the client id whatever it
   * holds.
   */
  @Override public void onRegister(int responseCode, String registerId) {
    PushModule.sendEvent(RNEvent.EVENT_RECEIVE_CLIENT_ID, registerId);
  }

  /**
   * This and the following callbacks ignore their results, so outcomes for tags, aliases and
   * accounts never reach JS.
   */
  @Override public void onUnRegister(int i) {

  }

  @Override public void onSetPushTime(int i, String s) {

  }

  @Override public void onGetPushStatus(int i, int i1) {

  }

  @Override public void onGetNotificationStatus(int i, int i1) {

  }

  @Override public void onGetTags(int i, List<SubscribeResult> list) {

  }

  @Override public void onGetAliases(int i, List<SubscribeResult> list) {

  }

  @Override public void onSetTags(int i, List<SubscribeResult> list) {

  }

  @Override public void onUnsetTags(int i, List<SubscribeResult> list) {

  }

  @Override public void onSetAliases(int i, List<SubscribeResult> list) {

  }

  @Override public void onUnsetAliases(int i, List<SubscribeResult> list) {

  }

  @Override public void onSetUserAccounts(int i, List<SubscribeResult> list) {

  }

  @Override public void onUnsetUserAccounts(int i, List<SubscribeResult> list) {

  }

  @Override public void onGetUserAccounts(int i, List<SubscribeResult> list) {

  }
}
