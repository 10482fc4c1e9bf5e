/*
 * Process-wide singleton, created on the first getInstance call through the holder class, which
 * the JVM initializes once and only when first used.
 */
package com.iqiyi.video.adview.util;

import com.iqiyi.video.adview.commonverlay.CommonOverlayAd;

import java.lang.ref.WeakReference;

public class AdEventRegistry {

    static class InstanceHolder {
        final static AdEventRegistry instance = new AdEventRegistry();
    }

    private AdEventRegistry() {
    }

    public static AdEventRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public void register(CommonOverlayAd commonOverlayAd) {
        WeakReference<CommonOverlayAd> commonOverlayAdWeakReference = new WeakReference<>(commonOverlayAd);
    }
}
