/*
 * Checks that NetInfo's reported state and its listener calls follow the device's default network,
 * and provides helpers other tests use to set that network. attach() sets the active network and
 * registers NetInfo's receiver again; change() swaps the active network and fires onAvailable on
 * every registered network callback so NetInfo is notified.
 */
package com.dradenor.netinfo;

import static android.net.ConnectivityManager.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import com.calvodor.MainActivity;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetInfoTest {
  public static NetworkInfo network(int type, boolean connected) {
    // Subtype 0 and always available; connected picks both the detailed state and the connected
    // flag.
    return ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, 0, true, connected);
  }

  private static ShadowConnectivityManager device() {
    return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
  }

  /** NetInfo keeps the JVM's first activity, and Robolectric drops its callback after each test: registers it again. */
  public static void attach(NetworkInfo network) throws Exception {
    device().setActiveNetworkInfo(network);
    // The receiver is a private field, reached by reflection.
    Field receiver = NetInfo.class.getDeclaredField("mConnectivityReceiver");
    receiver.setAccessible(true);
    NetInfo.instance().removeListener();  // left by an earlier test
    ((ConnectivityReceiver) receiver.get(NetInfo.instance())).register();
  }

  /** The default network becomes this one (null: none). */
  public static void change(NetworkInfo network) {
    device().setActiveNetworkInfo(network);
    for (ConnectivityManager.NetworkCallback callback : device().getNetworkCallbacks()) {
      // Each registered callback hears onAvailable, with null for the Network argument.
      callback.onAvailable(null);
    }
  }

  @Test
  public void stateFollowsTheDefaultNetwork() throws Exception {
    Robolectric.buildActivity(MainActivity.class).setup();
    attach(network(TYPE_WIFI, true));
    NetInfo netInfo = NetInfo.instance();
    List<ReadableMap> heard = new ArrayList<>();
    netInfo.addListener(heard::add);
    // In this table isMobile is true only for connected cellular and ethernet.
    Object[][] cases = {  // network, state, isMobile
        {network(TYPE_MOBILE, true), "{isConnected=true, type=cellular}", true},
        {network(TYPE_ETHERNET, true), "{isConnected=true, type=ethernet}", true},
        {network(TYPE_MOBILE, false), "{isConnected=false, type=cellular}", false},
        {null, "{isConnected=false, type=none}", false},
        {network(TYPE_WIFI, true), "{isConnected=true, type=wifi}", false},
    };
    for (Object[] c : cases) {
      change((NetworkInfo) c[0]);
      ReadableMap state = netInfo.getCurrentState(null);
      assertEquals(c[1], state.toHashMap().toString());
      assertEquals(c[1], heard.get(heard.size() - 1).toHashMap().toString());
      // c[1] as the message names the failing case.
      assertEquals(c[1].toString(), c[2], netInfo.isMobile(state));
    }
    // One notification per change: none missed and none repeated.
    assertEquals(cases.length, heard.size());
  }
}
