package org.teldetix.video.mode;

import android.content.Context;

/**
 * Process-wide state of the player SDK: the application context it was started with and the ad
 * switch (1 = ads off).
 */
public class PlayerGlobalStatus {
    public static Context playerGlobalContext;
    public static int adCtrl;
}
