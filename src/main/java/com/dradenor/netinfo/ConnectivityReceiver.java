/*
 * Turns the active network into a ConnectionType and a connected flag, caches both, and pushes a
 * state map to the single listener when either changes. Subclasses decide when to call
 * updateConnectivity, between their register and unregister. getCurrentState reads only the cache
 * and never asks the system.
 */
package com.dradenor.netinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradenor.netinfo.types.ConnectionType;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * Keeps the current network's type and connection, and tells its listener each change.
 */
abstract class ConnectivityReceiver {
    final ConnectivityManager mConnectivityManager;
    private NetInfoListener mListener;
    /**
     * Starting from UNKNOWN and false means the first read differs unless it finds an unknown,
     * disconnected network. For example, no network at all gives NONE, so the listener hears about
     * it.
     */
    private ConnectionType mConnectionType = ConnectionType.UNKNOWN;
    private boolean mIsConnected = false;

    ConnectivityReceiver(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    abstract void register();

    abstract void unregister();

    void addListener(NetInfoListener listener) {
        // Only one listener is kept, and a second call replaces the first.
        mListener = listener;
    }

    void removeListener() {
        mListener = null;
    }

    /**
     * Reads the active network again and tells the listener when its type or connection changed.
     */
    void updateConnectivity() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        ConnectionType type = ConnectionType.NONE;
        // An active network that is still connecting counts as not connected but keeps its type.
        boolean connected = info != null && info.isConnected();
        if (info != null) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                    type = ConnectionType.CELLULAR;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    type = ConnectionType.WIFI;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    type = ConnectionType.ETHERNET;
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    type = ConnectionType.BLUETOOTH;
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    type = ConnectionType.WIMAX;
                    break;
                case ConnectivityManager.TYPE_VPN:
                    type = ConnectionType.VPN;
                    break;
                // Types not listed above report UNKNOWN.
                default:
                    type = ConnectionType.UNKNOWN;
            }
        }
        // Repeats send nothing: two reads that both find connected wifi send at most one event.
        if (type != mConnectionType || connected != mIsConnected) {
            mConnectionType = type;
            mIsConnected = connected;
            if (mListener != null) {
                // Passes null, so the event describes the current network.
                mListener.onChanged(getCurrentState(null));
            }
        }
    }

    /**
     * A null request means the current network; another type is connected only when it is the current one.
     */
    WritableMap getCurrentState(ConnectionType requestedInterface) {
        ConnectionType type = requestedInterface == null ? mConnectionType : requestedInterface;
        WritableMap state = Arguments.createMap();
        state.putString("type", type.label);
        // Example: with WIFI cached and connected, a request for CELLULAR gives type cellular with
        // isConnected false.
        state.putBoolean("isConnected", mIsConnected && type == mConnectionType);
        return state;
    }
}
