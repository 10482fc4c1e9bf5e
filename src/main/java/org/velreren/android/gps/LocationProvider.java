package org.velreren.android.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Last known location of the device, kept in the "bi4sdk" preferences (BI_LOCATION_LATI /
 * BI_LOCATION_LONGTI) where the SDKs read it; a request answers its callback with the fix as a
 * BDLocation (what the live room's bridge reads), or nothing when there is no permission or no fix.
 */
public class LocationProvider {
    private static final String PREFS = "bi4sdk";
    private static volatile LocationProvider instance;

    private final Context context;
    private ProviderCallback callback;

    public interface ProviderCallback {
        void onCallback(Object... p);
    }

    private LocationProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocationProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationProvider.class) {
                if (instance == null) {
                    instance = new LocationProvider(context);
                }
            }
        }
        return instance;
    }

    /** The stored fix as "latitude,longitude" for the caller named by key, or "" when there is none. */
    public String getValue(String key) {
        String lat = SharedPreferencesFactory.getString(context, "BI_LOCATION_LATI", "", PREFS);
        String lon = SharedPreferencesFactory.getString(context, "BI_LOCATION_LONGTI", "", PREFS);
        return lat.isEmpty() || lon.isEmpty() ? "" : lat + "," + lon;
    }

    public void setCallback(ProviderCallback callback) {
        this.callback = callback;
    }

    @SuppressWarnings("MissingPermission")
    public void requestLocation(String tag) {
        Location best = null;
        if (LocationHelper.hasLocationPermission(context)) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
        }
        ProviderCallback cb = callback;
        if (best == null) {
            if (cb != null) {
                cb.onCallback();
            }
            return;
        }
        String lat = String.valueOf(best.getLatitude());
        String lon = String.valueOf(best.getLongitude());
        SharedPreferencesFactory.putString(context, "BI_LOCATION_LATI", lat, PREFS);
        SharedPreferencesFactory.putString(context, "BI_LOCATION_LONGTI", lon, PREFS);
        if (cb != null) {
            BDLocation location = new BDLocation();
            location.setLatitude(best.getLatitude());
            location.setLongitude(best.getLongitude());
            cb.onCallback(location);
        }
    }
}
