package org.velreren.context.mode;

/** The app runs in its standard mode; the alternative (elder/basic) mode has no switch in this app. */
public class AppModeUtils {
    public static boolean isAltMode() {
        return false;
    }
}
