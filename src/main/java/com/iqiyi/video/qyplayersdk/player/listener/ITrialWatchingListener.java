package com.iqiyi.video.qyplayersdk.player.listener;

import org.teldetix.video.mode.TrialWatchingData;

public interface ITrialWatchingListener {

    void onTrialWatchingStart(TrialWatchingData data);

    void onTrialWatchingEnd();

    void showLiveTrialWatchingCountdown();

    /** A new play starts: what the last one tried is forgotten. */
    void reset();

    void release();
}
