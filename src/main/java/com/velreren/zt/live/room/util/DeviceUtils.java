/*
 * Static helpers for the media stream volume, screen size and orientation, and the device model.
 * Volume changes go through setVolume, which clamps to the stream's range. The resolution string
 * is computed once and then reused.
 */
package com.velreren.zt.live.room.util;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;

public class DeviceUtils {

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getVolume(Context context) {
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC);
    }


    public static int getMaxVolume(Context context) {
        return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        // Without a WindowManager the metrics keep their defaults, so the result is 0.
        return dm.heightPixels;
    }

    /**
     * Filled on the first getResolution call and never refreshed, so it keeps the orientation and
     * size of that moment.
     */
    private static String resolutionCache;

    public static String getResolution(Context context) {
        if (resolutionCache == null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(dm);
            }
            // Height comes first: a 1080x2340 portrait screen gives "2340*1080".
            resolutionCache = dm.heightPixels + "*" + dm.widthPixels;
        }

        return resolutionCache;
    }

    public static boolean isLandscape(Context context) {
        return context != null && context.getResources() != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * Clamps the level into [0, max] before applying it; with a maximum of 15, a request of 16
     * becomes 15 and -1 becomes 0. The system volume UI is shown only when ui is true, and any
     * failure to set the volume is ignored.
     */
    public static void setVolume(Context context, int volume, boolean ui) {
        if (volume <= 0) {
            volume = 0;
        }
        if (volume > getMaxVolume(context)) {
            volume = getMaxVolume(context);
        }
        try {
            getAudioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, volume, ui ? AudioManager.FLAG_SHOW_UI : 0);
        } catch (Exception ignored) {

        }

    }

    /**
     * Steps the media volume by one level for the volume-down and volume-up keys and ignores every
     * other key; setVolume keeps each step inside the valid range.
     */
    public static void handleVolumeKey(Context context, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                setVolume(context, getVolume(context) - 1, true);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                setVolume(context, getVolume(context) + 1, true);
                break;
        }
    }

    public static String getDeviceModel() {
        return String.format("model: %s %s", Build.BRAND, Build.MODEL);
    }
}
