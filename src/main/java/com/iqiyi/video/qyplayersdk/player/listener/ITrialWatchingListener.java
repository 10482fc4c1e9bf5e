package com.iqiyi.video.qyplayersdk.player.listener;

import org.teldetix.video.mode.TrialWatchingData;

public interface ITrialWatchingListener {

    void onTrialWatchingStart(TrialWatchingData data);

    void onTrialWatchingEnd();

    void showLiveTrialWatchingCountdown();
}
