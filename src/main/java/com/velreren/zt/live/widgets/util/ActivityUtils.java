/*
 * Finds the activity behind a view or context by unwrapping context wrappers, and reports it alive
 * when it is neither finishing nor destroyed.
 */
package com.velreren.zt.live.widgets.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/** Whether the activity behind a view or context is still alive (not finishing or destroyed). */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static boolean isActivityAlive(View view) {
        return view != null && isValid(view.getContext());
    }

    public static boolean isValid(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            // A context with no activity behind it, such as the application context, counts as
            // valid when it is non-null; null is invalid.
            return context != null;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
