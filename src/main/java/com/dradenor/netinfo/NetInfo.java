/*
 * Process-wide holder of one connectivity receiver, chosen by Android version: API level N and up
 * uses the network-callback receiver, and older versions use the broadcast receiver. `create` must
 * run with an Activity before `instance()`, whose assertion fails otherwise, and `create` also
 * registers the receiver. Listener changes, current-state queries and unregistering are passed
 * straight through to that receiver.
 */
package com.dradenor.netinfo;

import android.app.Activity;
import android.os.Build;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.dradenor.netinfo.types.ConnectionType;

public class NetInfo {
    private static NetInfo netinfo;

    private final ConnectivityReceiver mConnectivityReceiver;

    private NetInfo(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            mConnectivityReceiver = new NetworkCallbackConnectivityReceiver(activity);
        else
            mConnectivityReceiver = new BroadcastReceiverConnectivityReceiver(activity);
    }

    /**
     * Only the first call builds and registers an instance, and later calls do nothing even with a
     * different Activity.
     */
    public static void create(Activity activity) {
        if (netinfo == null) {
            synchronized (NetInfo.class) {
                if (netinfo == null) {
                    netinfo = new NetInfo(activity);
                    netinfo.register();
                }
            }
        }
    }

    public static NetInfo instance() {
        Assertions.assertNotNull(netinfo, "Uninitialized `NetInfo`, please invoke `create(Activity activity)` method");
        return netinfo;
    }

    private void register() {
        this.mConnectivityReceiver.register();
    }

    /**
     * The listener is removed first, then the receiver is unregistered. `netinfo` stays set, so a
     * later `create` does nothing and the receiver stays unregistered.
     */
    public void unregister() {
        this.mConnectivityReceiver.removeListener();
        this.mConnectivityReceiver.unregister();
    }

    public void addListener(NetInfoListener listener) {
        this.mConnectivityReceiver.addListener(listener);
    }

    public void removeListener() {
        this.mConnectivityReceiver.removeListener();
    }

    public WritableMap getCurrentState(ConnectionType requestedInterface) {
        return this.mConnectivityReceiver.getCurrentState(requestedInterface);
    }

    /**
     * True only when the state is connected and its type is "cellular" or "ethernet". A connected
     * "wifi" state gives false, and so does a disconnected "cellular" state.
     */
    public boolean isMobile(ReadableMap state) {
        if (!state.getBoolean("isConnected")) return false;
        String type = state.getString("type");
        return "cellular".equals(type) || "ethernet".equals(type);
    }
}
