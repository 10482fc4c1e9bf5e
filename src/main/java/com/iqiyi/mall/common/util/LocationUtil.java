/*
 * Location access for H5 pages as a process-wide singleton: it checks coarse or fine location
 * permission, shows an explaining dialog and a go-to-settings dialog, and fetches one location.
 * getLocation answers through the callback, giving null when there is no context, no permission,
 * no LocationManager or no enabled provider. The last location it delivered is kept and reused
 * until a caller passes reLocation, so every caller shares that cached value.
 */
package com.iqiyi.mall.common.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.iqiyi.mall.common.dialog.FFSimpleDialog;

/**
 * Device location for the H5 pages: permission check, the explaining dialogs, and one fix.
 */
public class LocationUtil {

    public interface OnLocationCallback {
        void onLocationCallback(Location location);
    }

    /**
     * Cached result shared by every caller; it is set from a last known location or a single
     * update and is replaced but never cleared.
     */
    private Location lastLocation;

    private LocationUtil() {
    }

    public static LocationUtil getInstance() {
        // The instance is created when Holder is first loaded, and class initialisation makes that
        // happen only once.
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final LocationUtil INSTANCE = new LocationUtil();
    }

    public boolean hasLocationPermission(Context context) {
        // Either coarse or fine location permission is enough.
        return PermissionUtil.getInstance().hasSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                || PermissionUtil.getInstance().hasSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void showLocationPermissionDialog(Context context, FFSimpleDialog.OnDialogClickListener listener) {
        if (context == null) return;
        FFSimpleDialog dialog = new FFSimpleDialog(context);
        dialog.setTitle("位置权限使用说明");
        dialog.setContent("用于向你推荐附近的商品与服务");
        dialog.setLeftButton("拒绝");
        dialog.setRightButton("允许");
        // What refusing and allowing do is left to the caller's listener; this dialog only
        // explains why location is asked for.
        dialog.setOnDialogClickListener(listener);
        dialog.show();
    }

    public void showLocationSettingDialog(final Context context) {
        if (context == null) return;
        FFSimpleDialog dialog = new FFSimpleDialog(context);
        dialog.setTitle("位置权限未开启");
        dialog.setContent("请在系统设置中允许访问位置信息");
        dialog.setLeftButton("取消");
        dialog.setRightButton("去设置");
        dialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
            @Override
            public void OnLeftClick() {
            }

            @Override
            public void OnRightClick() {
                // Opens the device-wide location source settings, not this app's permission page;
                // NEW_TASK lets a non-Activity context start it.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Answers the last known location unless reLocation asks for a fresh fix; null when there is
     * neither permission nor a provider.
     */
    @SuppressWarnings("MissingPermission")
    public void getLocation(Context context, boolean reLocation, final OnLocationCallback callback) {
        if (context == null || !hasLocationPermission(context)) {
            // The callback is called without a null check, so every caller must pass one.
            callback.onLocationCallback(null);
            return;
        }
        // A cached value is returned before any provider check, so it is reused even if location
        // has since been turned off.
        if (!reLocation && lastLocation != null) {
            callback.onLocationCallback(lastLocation);
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            callback.onLocationCallback(null);
            return;
        }
        // The network provider is preferred when both it and GPS are enabled.
        String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                : lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
        if (provider == null) {
            callback.onLocationCallback(null);
            return;
        }
        Location known = lm.getLastKnownLocation(provider);
        // With reLocation the last known fix is skipped even when present, forcing a new one.
        if (known != null && !reLocation) {
            lastLocation = known;
            callback.onLocationCallback(known);
            return;
        }
        // Asks for one update delivered on the main looper; the callback is called only when that
        // update arrives.
        lm.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                lastLocation = location;
                callback.onLocationCallback(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }
}
