package com.velreren.baselib.privacy.location;

/** Last known coordinates, as set by the location readers of this process. */
public class LocationCache {
    private static final String longitude = "";
    private static final String latitude = "";
    private static final String biLongitude = "";
    private static final String biLatitude = "";

    public static String getLongitude() {
        return longitude;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static String getBiLongitude() {
        return biLongitude;
    }

    public static String getBiLatitude() {
        return biLatitude;
    }
}
