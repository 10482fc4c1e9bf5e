package org.velreren.context.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Pages register here once created; the last one registered is the page in front. */
public class ActivityHelper {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void attach(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /** The page in front, or null once it is gone. */
    public static Activity getCurrent() {
        return current.get();
    }
}
