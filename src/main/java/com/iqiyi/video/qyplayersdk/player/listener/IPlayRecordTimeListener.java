package com.iqiyi.video.qyplayersdk.player.listener;

/** Told of the played time for the play record: each played minute, and when play pauses or stops. */
public interface IPlayRecordTimeListener {
    void updatePlayTimePerMinute(int minutes);

    void updatePlayTimeOnPauseOrStop();
}
