package com.velreren.device.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.mixui.splitscreen.SplitScreenHost;
import com.velreren.mixui.wrap.ActivityProxy;

public class DeviceUtils {

    /** Tablets and unfolded foldables: the smallest side is at least 600dp. */
    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The activity's window can be resized (it runs in multi-window mode). */
    public static boolean isResizable(Context context) {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    /**
     * Opens the intent's page inside the split-screen host when its activity can be hosted
     * (implements ActivityProxy): replace swaps the host's current page, otherwise the page is
     * added. False when there is no host or the page cannot be hosted.
     */
    public static boolean tryStartInSplitScreen(boolean replace, SplitScreenHost host, Intent intent, Bundle options) {
        if (host == null || intent == null || intent.getComponent() == null) {
            return false;
        }
        Class<?> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return false;
        }
        if (!ActivityProxy.class.isAssignableFrom(cls)) {
            return false;
        }
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (replace) {
            host.replacePage(cls.asSubclass(ActivityProxy.class), extras);
        } else {
            host.addPage(cls.asSubclass(ActivityProxy.class), extras);
        }
        return true;
    }
}
