package org.velreren.context.utils;

import android.content.Intent;

import com.velreren.baselib.utils.app.IntentUtils;

/** What a page was launched from. */
public class LaunchSourceUtils {

    /** The page to go to when this one finishes (intent extra "finish_target"), or "". */
    public static String getFinishTarget(Intent intent) {
        String target = IntentUtils.getStringExtra(intent, "finish_target");
        return target == null ? "" : target;
    }
}
