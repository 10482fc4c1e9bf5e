/*
 * Sets the connection the app sees in tests: the shadow ConnectivityManager's active network
 * becomes a connected network of the given type.
 */
package com.iqiyi.mall.rainbow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device's connection in tests: connected over Wi-Fi, or over the given network type. */
public final class Networks {
    private Networks() {
    }

    public static void onWifi() {
        on(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * type is a ConnectivityManager TYPE_ constant, and each call replaces the previous active
     * network.
     */
    public static void on(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
