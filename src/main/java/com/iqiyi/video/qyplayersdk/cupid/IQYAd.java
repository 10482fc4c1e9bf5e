package com.iqiyi.video.qyplayersdk.cupid;

/**
 * A player's ad side: it asks the ad engine for the ads of each play, shows them over the video
 * and holds the film back while a roll ad plays.
 */
public interface IQYAd {
    /** A play starts: its ads are asked for; the film waits for a pre-roll if one comes. */
    void onPlay(String videoId);

    /** Whether the film must wait (a roll ad shows). */
    boolean isAdPlaying();

    /** Seconds left of the roll ad that shows, 0 when none does. */
    int getAdRemainingTime();

    void release();
}
