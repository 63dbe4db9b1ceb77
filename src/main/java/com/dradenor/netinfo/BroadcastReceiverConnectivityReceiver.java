/*
 * Watches connectivity through a broadcast receiver registered on the given context, and each
 * broadcast makes the parent read the active network again.
 */
package com.dradenor.netinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Follows the network through the connectivity broadcast (before API 24).
 */
class BroadcastReceiverConnectivityReceiver extends ConnectivityReceiver {
    private final Context mContext;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateConnectivity();
        }
    };

    BroadcastReceiverConnectivityReceiver(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    void register() {
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Reads the state at once, so the listener has it without waiting for the first broadcast.
        updateConnectivity();
    }

    @Override
    void unregister() {
        // Only valid after register, because unregistering a receiver that isn't registered
        // throws.
        mContext.unregisterReceiver(mReceiver);
    }
}
