/*
 * Tracks one trial-watching session described by TrialWatchingData and tells the PlayerUiCallback
 * when it ends. applyTrialData keeps the data, except that type 3 only records its end time in
 * pendingEndTime. startTrial switches the trial on and takes the countdown from end minus start.
 * Each onPlaybackProgress call then ends an active type-1 trial near its end time, or counts a
 * type-4 trial down by 1000. finishTrial notifies the UI and marks the trial inactive and ended.
 */
package com.iqiyi.video.qyplayersdk.player;

import org.teldetix.video.mode.TrialWatchingData;

/**
 * 试看及专享控制器
 */

@SuppressWarnings("WeakerAccess")
class TrialWatchingController {

    /**
     * Defaults to 360000; reset restores it, and startTrial replaces it only with a positive
     * difference.
     */
    private long countdownMillis = 60 * 6 * 1000;

    private TrialWatchingData trialData;
    private long pendingEndTime; // trysee_type 为 3 时记录的试看结束时间

    private String sourceId;

    private boolean trialActive;
    private boolean trialEnded;

    private PlayerUiCallback playerCallback;

    TrialWatchingController(PlayerUiCallback callback) {
        playerCallback = callback;
    }

    private boolean isSpecialTrial(TrialWatchingData trialInfo) {
        return trialInfo != null
            && trialInfo.trysee_type == 3;
    }

    long getPendingEndTime() {
        return pendingEndTime;
    }

    long getCountdownMillis() {
        return countdownMillis;
    }

    @SuppressWarnings("WeakerAccess")
    TrialWatchingData getTrialData() {
        return this.trialData;
    }

    @SuppressWarnings("WeakerAccess")
    boolean isTrialActive() {
        return trialActive;
    }

    public boolean isTrialEnded() {
        return trialEnded;
    }

    void finishTrial() {
        playerCallback.onTrialWatchingEnd();
        trialActive = false;
        trialEnded = true;
    }

    /**
     * Leaves trialData, pendingEndTime and trialEnded untouched.
     */
    void reset() {
        trialActive = false;
        sourceId = "";
        countdownMillis = 60 * 6 * 1000;
    }

    void clearTrialEnded() {
        trialEnded = false;
    }

    /**
     * Null data and type 3 are not playable. Of the remaining types only 1 and 4 are, so type 2
     * returns true.
     */
    boolean isNotPlayableTrial(TrialWatchingData trialData) {
        if (trialData == null) {
            return true;
        }

        if (isSpecialTrial(trialData)) {
            return true;
        }

        return trialData.trysee_type != 1
            && trialData.trysee_type != 4;
    }

    public void setCountdownMillis(long countdownMillis) {
        this.countdownMillis = countdownMillis;
    }

    void applyTrialData(TrialWatchingData trialData) {
        if (trialData == null) {
            return;
        }

        if (trialData.trysee_type == 3) {
            pendingEndTime = trialData.trysee_endtime;
        } else {
            this.trialData = trialData;
        }
    }

    public void setSourceId(String id) {
        sourceId = id;
    }

    public String getSourceId() {
        return sourceId;
    }

    void startTrial(TrialWatchingData trialdata) {
        trialActive = true;
        // Example: start 10000 and end 70000 give 60000, while equal or reversed times keep the
        // previous countdown.
        long countdownMills = trialdata.trysee_endtime - trialdata.trysee_startime;
        if (countdownMills > 0) {
            countdownMillis = countdownMills;
        }
    }

    void onPlaybackProgress(long position) {
        if (trialData == null) {
            return;
        }

        if (isTrialActive()) {
            if (trialData.trysee_type == 1) {
                // Example: an end time of 120000 finishes the trial once the position passes
                // 116000.
                if (position > (trialData.trysee_endtime - 4000)) {
                    finishTrial();
                }

            } else if (trialData.trysee_type == 4) {
                // 每次回调倒计时减少一秒
                countdownMillis -= 1000;
                if (countdownMillis <= 0) {
                    finishTrial();
                } else if (countdownMillis <= 10000) {
                    playerCallback.showLiveTrialWatchingCountdown();
                }
            }
        }
    }

    public void clearTrialData() {
        this.trialData = null;
    }
}
