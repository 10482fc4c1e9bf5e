/*
 * Static hooks that log each stage of a play's VPlay request at debug level. Every hook uses one
 * tag and appends the PlayData, and none of them keeps any state.
 */
package com.iqiyi.video.qyplayersdk.tracker;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.mode.PlayData;

/** Logs how a play's VPlay request went (asked, answered, failed, answered with no tv id). */
public final class PlaySessionTracker {
    private static final String TAG = "PLAY_SDK_SESSION";

    /**
     * The private constructor means no instances exist; every hook is static.
     */
    private PlaySessionTracker() {
    }

    public static void onVPlayRequest(PlayData data) {
        PlayerLog.debug(TAG, "vplay request ", data);
    }

    public static void onVPlaySuccess(PlayData data) {
        PlayerLog.debug(TAG, "vplay success ", data);
    }

    public static void onVPlayFail(PlayData data) {
        PlayerLog.debug(TAG, "vplay fail ", data);
    }

    public static void onInvalidTvId(PlayData data) {
        PlayerLog.debug(TAG, "vplay gave no tv id ", data);
    }
}
