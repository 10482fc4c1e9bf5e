/*
 * Requests an activity orientation only when it differs from the current request, avoiding a
 * redundant change request.
 */
package com.velreren.baselib.utils.screen;

import android.app.Activity;

public class OrientationUtils {

    public static void setOrientation(Activity activity, int orientation) {
        if (activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }
}
