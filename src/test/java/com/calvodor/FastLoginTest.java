/*
 * Robolectric tests that drive the fast login native module the way JS does. Each test starts
 * MainActivity on a shadowed phone whose SIM is ready and named after a carrier, takes the module
 * from a React context and inits it with CONFIG. It then checks the auth helper's state, resolved
 * promise values, emitted events and the login dialog. The helpers build promises and argument
 * maps, read the last emitted event and run queued main-looper work before asserting. The last
 * test also fakes an x86_64 device through a properties file and checks that every call then does
 * nothing.
 */
package com.calvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.view.View;
import android.widget.Button;

import com.dradenor.fastlogin.FastLoginModule;
import com.dradenor.fastlogin.R;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.ui.LoginPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class FastLoginTest {
  /**
   * authConfig is itself a JSON string, so its quotes are escaped twice. It carries secret s and
   * timeout 5000.
   */
  private static final String CONFIG = "{\"type\":\"ALI_YUN\",\"authConfig\":\"{\\\"secret\\\":\\\"s\\\",\\\"timeout\\\":5000}\"}";
  private ReactApplicationContext context;
  private ShadowTelephonyManager telephony;
  private FastLoginModule module;
  /**
   * The helper singleton as it was before init, so a test can check that init replaced it.
   */
  private PhoneNumberAuthHelper before;

  /** Starts the app on a device with a ready SIM of {@code carrier} and inits the module as JS does. */
  private PhoneNumberAuthHelper start(String carrier) {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    telephony = shadowOf(activity.getApplication().getSystemService(TelephonyManager.class));
    telephony.setSimState(TelephonyManager.SIM_STATE_READY);
    telephony.setSimOperatorName(carrier);
    context = StartTest.reactContext(activity);
    module = context.getNativeModule(FastLoginModule.class);
    before = PhoneNumberAuthHelper.getInstance();
    module.init(CONFIG);
    return PhoneNumberAuthHelper.getInstance();
  }

  private static PromiseImpl call(Consumer<Promise> method) {
    PromiseImpl promise = new PromiseImpl();
    // Tests read the promise's value straight after this returns, so these methods must settle it
    // before returning.
    method.accept(promise);
    return promise;
  }

  private static ReadableMap map(Object... keysAndValues) {
    Map<String, Object> map = new java.util.LinkedHashMap<>();
    // Arguments come as key, value pairs: map("a", 1) gives {a: 1}. An odd count throws when the
    // missing value is read.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return Arguments.makeNativeMap(map);
  }

  private Pair<String, Object> lastEvent() {
    List<Pair<String, Object>> events = context.getEmittedEvents();
    // Throws when no event has been emitted yet.
    return events.get(events.size() - 1);
  }

  private void assertLastEvent(String name, String key, Object value) {
    assertEquals(name, lastEvent().first);
    assertEquals(value, ((ReadableMap) lastEvent().second).toHashMap().get(key));
  }

  private static void idle() {
    // Runs everything queued on the main looper, so UI work the module posted there is done before
    // the asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void initSetsUpTheSdkWithTheSecret() {
    PhoneNumberAuthHelper helper = start("中国移动");
    assertNotSame(before, helper);
    assertEquals("s", helper.getAuthSDKInfo());
  }

  @Test
  public void environmentCarrierAndPrefetchAnswerFromTheSim() {
    start("中国移动");
    // With a ready SIM, the environment check and the carrier name resolve from the shadowed
    // telephony state.
    assertEquals(true, call(module::checkEnvAvailable).value);
    assertEquals("中国移动", call(module::getCurrentCarrierName).value);
    ReadableMap prefetch = (ReadableMap) call(module::accelerateLoginPage).value;
    assertEquals("100000", prefetch.getString("code"));
    assertEquals("中国移动", prefetch.getString("carrierName"));

    // Removing the SIM makes the same calls fail. The check resolves false, and prefetch resolves
    // with an error code and message instead of rejecting.
    telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
    assertEquals(false, call(module::checkEnvAvailable).value);
    prefetch = (ReadableMap) call(module::accelerateLoginPage).value;
    assertEquals("600012", prefetch.getString("code"));
    assertEquals("未检测到sim卡", prefetch.getString("msg"));
  }

  @Test
  public void loginTokenOpensThePageAndReportsTokenResults() {
    PhoneNumberAuthHelper helper = start("中国联通");
    module.getLoginToken();
    idle();
    // The page opening is reported as an event carrying the carrier name, and the page is a
    // dialog.
    assertLastEvent("CALL_AUTHORIZATION_PAGE_SUCCESS", "carrierName", "中国联通");
    assertTrue(ShadowDialog.getLatestDialog().isShowing());

    // The test plays the SDK's part by calling the listener the module registered. It expects each
    // JSON result to be forwarded as its own event.
    TokenResultListener sdk = helper.getTokenResultListener();
    sdk.onTokenSuccess("{\"code\":\"600000\",\"token\":\"tok-1\",\"vendorName\":\"中国联通\"}");
    assertLastEvent("TOKEN_SUCCESS", "token", "tok-1");
    sdk.onTokenFailed("{\"code\":\"600011\",\"msg\":\"获取token失败\"}");
    assertLastEvent("TOKEN_FAILED", "code", "600011");
  }

  @Test
  public void uiConfigStylesThePageAndItsOtherLoginButton() {
    PhoneNumberAuthHelper helper = start("中国电信");
    // Colors are strings that the helper stores as ints, and sizes pass through unchanged.
    module.setUIConfig(map("navText", "登录", "navColor", "#FF0000", "logBtnTextSize", 20,
        "otherLoginBtnText", "密码登录", "otherLoginBtnWidth", 120, "otherLoginBtnTextColor", "#00FF00"));
    idle();
    assertEquals("登录", helper.getAuthUIConfig().get("navText"));
    assertEquals(Color.RED, helper.getAuthUIConfig().get("navColor"));
    assertEquals(20, helper.getAuthUIConfig().get("logBtnTextSize"));

    module.getLoginToken();
    idle();
    LoginPage page = (LoginPage) ShadowDialog.getLatestDialog();
    Button other = page.findViewById(R.id.other_login_btn);
    float density = page.getContext().getResources().getDisplayMetrics().density;
    assertEquals("密码登录", other.getText().toString());
    assertEquals(Color.GREEN, other.getCurrentTextColor());
    // The width in the map is in dp, so at density 2 a width of 120 dp should lay out as 240 px.
    assertEquals((int) (120 * density + 0.5f), other.getWidth());
    assertTrue(other.isShown());
    other.performClick();
    assertEquals("CLICK_OTHER_LOGIN_BTN", lastEvent().first);

    // Clicking the page's check box is reported as a CLICK_UI event with its code and new state.
    page.getCheckBox().performClick();
    assertLastEvent("CLICK_UI", "code", "700003");
    assertLastEvent("CLICK_UI", "isChecked", true);
  }

  @Test
  public void customViewsJoinThePageAndTheSdkCallsReachIt() {
    PhoneNumberAuthHelper helper = start("中国移动");
    // The null entry is skipped. An entry without customViewName is registered under an empty key
    // with no view, as the asserts below expect.
    module.addCustomView(Arguments.makeNativeArray(Arrays.asList(
        Map.of("customViewName", "Banner", "rootViewId", 0, "customViewPoint", List.of(10, 20, 100, 40)),
        null,
        Map.of("customViewName", "Footer", "rootViewId", 1), Map.of("rootViewId", 2))));
    idle();
    Map<String, AuthRegisterViewConfig> views = helper.getAuthRegisterViewConfigs();
    assertEquals(List.of("Banner", "Footer", ""), List.copyOf(views.keySet()));
    assertNull(views.get("").getView());
    // Footer gets a ReactRootView whose JS module name is the custom view name.
    assertEquals("Footer", ((ReactRootView) views.get("Footer").getView()).getJSModuleName());

    module.getLoginToken();
    idle();
    LoginPage page = (LoginPage) ShadowDialog.getLatestDialog();
    // Once the page opens, the Banner view lives inside the login dialog's window.
    assertSame(page.getWindow().getDecorView(), views.get("Banner").getView().getRootView());
    page.getCheckBox().setChecked(true);
    // With the box checked, the login button shows a loading view until JS calls hideLoginLoading.
    page.getLoginButton().performClick();
    assertEquals(View.VISIBLE, page.getLoading().getVisibility());
    module.hideLoginLoading();
    idle();
    assertEquals(View.GONE, page.getLoading().getVisibility());
    module.quitLoginPage();
    idle();
    assertFalse(page.isShowing());

    module.setUIConfig(map());
    idle();
    // An empty UI config still registers one XML config, the other-login button by default.
    // cleanUI clears both registries, and hiding that button registers none.
    assertEquals(1, helper.getAuthRegisterXmlConfigs().size());
    module.cleanUI();
    assertTrue(views.isEmpty());
    assertTrue(helper.getAuthRegisterXmlConfigs().isEmpty());
    module.setUIConfig(map("otherLoginBtnHidden", true));
    idle();
    assertTrue(helper.getAuthRegisterXmlConfigs().isEmpty());
  }

  @Test
  public void errorPaths() throws Exception {
    PhoneNumberAuthHelper helper = start("中国移动");
    // Unknown provider types and colors that can't be parsed are rejected with
    // IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> module.init("{\"type\":\"WE_CHAT\",\"authConfig\":\"{}\"}"));
    assertThrows(IllegalArgumentException.class, () -> module.setUIConfig(map("navColor", "#GG0000")));
    // A success callback with an empty token is reported as TOKEN_FAILED, keeping the SDK's code.
    helper.getTokenResultListener().onTokenSuccess("{\"code\":\"600000\",\"token\":\"\"}");
    assertLastEvent("TOKEN_FAILED", "code", "600000");

    // An x86 device: init sets nothing up and every call does nothing.
    File device = new File("target/device.properties");
    // The file describes the device ABI as x86_64. finally deletes it, so later tests run on the
    // normal device even if an assert fails.
    Files.writeString(device.toPath(), "ro.product.cpu.abi=x86_64\n");
    try {
      int events = context.getEmittedEvents().size();
      module.init(CONFIG);
      module.getLoginToken();
      // The bad color that threw above now doesn't throw.
      module.setUIConfig(map("navColor", "#GG0000"));
      module.addCustomView(Arguments.makeNativeArray(List.of(Map.of("customViewName", "Banner", "rootViewId", 0))));
      module.cleanUI();
      module.quitLoginPage();
      module.hideLoginLoading();
      PromiseImpl prefetch = call(module::accelerateLoginPage);
      idle();
      assertSame(helper, PhoneNumberAuthHelper.getInstance());
      assertNull(ShadowDialog.getLatestDialog());
      assertEquals(events, context.getEmittedEvents().size());
      // The prefetch promise is neither resolved nor rejected.
      assertFalse(prefetch.settled);
      assertEquals(false, call(module::checkEnvAvailable).value);
      assertEquals("", call(module::getCurrentCarrierName).value);
    } finally {
      Files.delete(device.toPath());
    }
  }
}
