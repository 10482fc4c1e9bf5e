package com.velreren.baselib.net;

/** Kind of the active network connection. */
public enum NetworkStatus {
    OFF, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, OTHER
}
