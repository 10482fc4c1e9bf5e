/*
 * Helpers that cancel an Animator only when it is non-null and running, logging each cancel.
 */
package com.iqiyi.video.adview.roll.vertical;

import android.animation.Animator;

import org.velreren.android.corejar.debug.DebugLog;

public class AnimatorUtils {
    public static void cancelIfRunning(Animator animator) {
        if (!isRunning(animator)) {
            return;
        }

        DebugLog.log("vertical-ad", "cancel");

        animator.cancel();
    }

    /**
     * Null counts as not running.
     */
    public static boolean isRunning(Animator animator) {
        return animator != null && animator.isRunning();
    }
}
