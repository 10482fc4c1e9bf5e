package com.iqiyi.video.qyplayersdk.adapter;

import org.velreren.android.pingback.cloud.PingbackFactory;

/** Sends one of the player's own events (e.g. "ply_ffmpeg_retry") as a QoS pingback. */
public final class PlayerEventTracker {
    private PlayerEventTracker() {
    }

    public static void track(String event) {
        PingbackFactory.createQosPingback(event, null, 0L).send();
    }
}
