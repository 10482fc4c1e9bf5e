package com.velreren.zt.live.player.util;

/**
 * Carrier data offers. Traffic-free plans and data packages are carrier services this app has
 * none of, so neither is ever active.
 */
public class CarrierOfferUtils {

    public static boolean isTrafficFree() {
        return false;
    }

    public static boolean isDataPackageActive() {
        return false;
    }
}
