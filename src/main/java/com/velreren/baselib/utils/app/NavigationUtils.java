package com.velreren.baselib.utils.app;

import android.app.Activity;
import android.text.TextUtils;

import org.velreren.video.router.router.ActivityRouter;

/** Where a page goes when it closes. */
public class NavigationUtils {

    /**
     * Opens the page's launch-source target (a route or scheme url) as it finishes. With the main
     * page still open behind it, closing already lands there, so nothing is opened.
     */
    public static void navigateOnFinish(Activity activity, String target, boolean mainActivityExists) {
        if (activity == null || TextUtils.isEmpty(target) || mainActivityExists) {
            return;
        }
        ActivityRouter.getInstance().start(activity, target);
    }
}
