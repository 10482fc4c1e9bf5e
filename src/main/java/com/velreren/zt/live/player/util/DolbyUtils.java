/*
 * Static helpers with no shared state. The Dolby and panoramic checks return false whatever they
 * are given. The state checks read the player's current state and treat a null player or null
 * state as neither started nor playing. The window helpers set window flags, system UI visibility
 * and the requested orientation directly.
 */
package com.velreren.zt.live.player.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velreren.zt.live.player.model.PlayerState;
import com.velreren.zt.live.player.player.ILivePlayer;

import org.teldetix.video.mode.PlayerRate;

/**
 * Player-state, rate, window and orientation helpers of the live player. This player has no
 * Dolby audio, so Dolby is never supported.
 */
public class DolbyUtils {

    public static boolean isDolbySupported() {
        return false;
    }

    public static boolean isDolbySupported(PlayerRate rate, com.velreren.zt.live.player.player.PlayerControl player) {
        return false;
    }

    public static boolean isPanoramicSupported(Context context) {
        return false;
    }

    /**
     * True once the player has prepared its stream.
     */
    public static boolean isStarted(ILivePlayer player) {
        // Also requires that the player has not yet stopped; a null player or null state gives
        // false.
        PlayerState state = player == null ? null : player.getCurrentState();
        return state != null && state.isAtLeastPrepared() && state.isBeforeStopped();
    }

    public static boolean isPlaying(ILivePlayer player) {
        PlayerState state = player == null ? null : player.getCurrentState();
        return state != null && state.isPlaying();
    }

    public static String getRateName(Context context, PlayerRate rate, boolean changing) {
        // Returns an empty string for a null rate or a null description; context and changing do
        // not affect the result.
        return rate == null || rate.getDescription() == null ? "" : rate.getDescription();
    }

    public static String getRateText(Context context, PlayerRate rate) {
        return getRateName(context, rate, false);
    }

    public static void requestOrientation(Activity activity, boolean landscape, boolean reverse) {
        if (landscape) {
            // A landscape request picks reverse or normal landscape from reverse; a portrait
            // request ignores reverse.
            activity.setRequestedOrientation(reverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Full screen hides the status bar and, immersively, the navigation bar.
     */
    public static void updateWindow(Window window, boolean fullScreen, boolean immersive) {
        if (window == null) {
            return;
        }
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // These flags replace the whole system UI visibility, so a call without immersive clears a
        // navigation bar hidden earlier.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (immersive) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void updateWindowForActivity(Activity activity, Window window, boolean fullScreen) {
        // Immersive follows fullScreen: entering full screen hides both bars, and leaving it shows
        // both.
        updateWindow(window, fullScreen, fullScreen);
    }
}
