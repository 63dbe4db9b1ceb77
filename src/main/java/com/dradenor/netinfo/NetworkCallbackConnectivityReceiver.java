/*
 * Follows the default network through a ConnectivityManager callback, and lets the parent read the
 * state again and compare it on each event.
 */
package com.dradenor.netinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Follows the default network through ConnectivityManager's network callback (API 24 and newer).
 */
class NetworkCallbackConnectivityReceiver extends ConnectivityReceiver {
    /**
     * Each event ignores the Network it is given and reads the active network again, so all three
     * cases share the parent's change check.
     */
    private final ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            updateConnectivity();
        }

        @Override
        public void onLost(Network network) {
            updateConnectivity();
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            updateConnectivity();
        }
    };

    NetworkCallbackConnectivityReceiver(Context context) {
        super(context);
    }

    @Override
    void register() {
        mConnectivityManager.registerDefaultNetworkCallback(mNetworkCallback);
        // Reads the state at once, so the listener gets the current network without waiting for a
        // callback.
        updateConnectivity();
    }

    @Override
    void unregister() {
        mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
    }
}
