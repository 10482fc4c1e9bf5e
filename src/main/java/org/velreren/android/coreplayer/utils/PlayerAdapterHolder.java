/*
 * Keeps one static device location adapter and forwards getter calls to it. getAdapterVersion
 * returns the device serial and getAdapterType returns the adapter's version.
 */
package org.velreren.android.coreplayer.utils;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceLocationAdapter;

/**
 * Holder for the device location adapter in order to get info from it.
 */
public class PlayerAdapterHolder {
    /**
     * Null until setAdapter is called. While it is null, the getters return null, or 1 for the
     * type.
     */
    private static IDeviceLocationAdapter adapter;

    public static void setAdapter(IDeviceLocationAdapter adapter) {
        PlayerAdapterHolder.adapter = adapter;
    }

    public static String getAdapterId() {
        return adapter != null ? adapter.getDeviceId() : null;
    }

    public static String getAdapterVersion() {
        return (adapter != null && adapter != null) ? adapter.getDeviceSerial() : null;
    }

    public static int getAdapterType() {
        return (adapter != null && adapter != null) ? adapter.getVersion() : 1;
    }

    public static String[] getAdapterTags() {
        return adapter != null ? adapter.getLocation() : null;
    }
}
