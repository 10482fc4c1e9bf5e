package com.iqiyi.video.qyplayersdk.cupid;

/** Told when a pause ad's audio starts and ends (the player holds the film meanwhile). */
public interface PauseAdAudioListener {
    void onPauseAdAudioPlayStart();

    void onPauseAdAudioPlayEnd(boolean isPlaySuccess);
}
