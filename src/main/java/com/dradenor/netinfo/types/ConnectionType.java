/*
 * Network kinds that ConnectivityReceiver maps Android's network types to; getCurrentState sends
 * the label under the type key.
 */
package com.dradenor.netinfo.types;

/**
 * 网络类型，label 是 JS 端读到的名字
 */
public enum ConnectionType {
    NONE("none"),
    UNKNOWN("unknown"),
    CELLULAR("cellular"),
    WIFI("wifi"),
    BLUETOOTH("bluetooth"),
    ETHERNET("ethernet"),
    WIMAX("wimax"),
    VPN("vpn");

    public final String label;

    ConnectionType(String label) {
        this.label = label;
    }
}
