/*
 * Wraps an OrientationEventListener, maps each reading to one of three models and calls the
 * callback only when the model changes. enable clears the lock and starts the listener if the
 * device can detect orientation. lock silences callbacks without stopping the listener, and only
 * enable lifts it; disable stops the listener. The last model is kept across disable and lock, so
 * a later reading in the same pose sends nothing.
 */
package com.velreren.zt.live.player.util;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows the device's tilt and tells its callback when the device turns to portrait, landscape
 * or reverse landscape. Locked or disabled, it tells nothing.
 */
public class GravitySensor {

    public interface Callback {
        void onLandscape();

        void onPortrait();

        void onReverseLandscape();

        void onLandscapeReverse(boolean landscapeReverse);
    }

    /** Gravity models reported by getGravityModel. */
    public static final int MODEL_PORTRAIT = 1;
    public static final int MODEL_LANDSCAPE = 2;
    public static final int MODEL_REVERSE_LANDSCAPE = 3;

    private final OrientationEventListener listener;
    private Callback callback;
    private Activity activity;
    private boolean locked;
    private boolean enabled;
    /**
     * Stays 0 until the first accepted reading, so the first reading in any band always calls
     * back.
     */
    private int model;

    public GravitySensor(Context context) {
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                onDegrees(degrees);
            }
        };
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void enable() {
        locked = false;
        enabled = true;
        // enabled is set even when the listener cannot detect orientation, in which case no
        // readings arrive.
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void disable() {
        enabled = false;
        listener.disable();
    }

    public void lock() {
        locked = true;
    }

    public int getGravityModel() {
        return model;
    }

    void onDegrees(int degrees) {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN || !enabled || locked || callback == null) {
            return;
        }
        int next;
        // The bands leave 30-degree gaps between them. 0, 275 and 90 give portrait, landscape and
        // reverse landscape; 45 or 200 falls in a gap and keeps the current model, so small
        // wobbles near a border do not flip it.
        if (degrees > 330 || degrees < 30) {
            next = MODEL_PORTRAIT;
        } else if (degrees > 240 && degrees < 300) {
            next = MODEL_LANDSCAPE;
        } else if (degrees > 60 && degrees < 120) {
            next = MODEL_REVERSE_LANDSCAPE;
        } else {
            return;
        }
        if (next == model) {
            return;
        }
        int previous = model;
        model = next;
        if (next == MODEL_PORTRAIT) {
            callback.onPortrait();
        } else if (next == MODEL_LANDSCAPE) {
            // A direct swing between the two landscapes first calls onLandscapeReverse (false
            // toward landscape, true toward reverse) and then the plain callback; coming from
            // portrait or from 0, only the plain callback runs.
            if (previous == MODEL_REVERSE_LANDSCAPE) {
                callback.onLandscapeReverse(false);
            }
            callback.onLandscape();
        } else {
            if (previous == MODEL_LANDSCAPE) {
                callback.onLandscapeReverse(true);
            }
            callback.onReverseLandscape();
        }
    }
}
