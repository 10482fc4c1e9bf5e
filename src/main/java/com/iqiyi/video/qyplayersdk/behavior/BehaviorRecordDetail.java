package com.iqiyi.video.qyplayersdk.behavior;

/** A play ended: what played, how long the video is, where it stopped and how long it played (ms). */
public class BehaviorRecordDetail {
    final String id;
    final String tag;
    final String albumId;
    final String videoId;
    final String sid;
    final long videoDuration;
    final long position;
    final long playDuration;

    public BehaviorRecordDetail(String id, String tag, String albumId, String videoId, String sid,
                                long videoDuration, long position, long playDuration) {
        this.id = id;
        this.tag = tag;
        this.albumId = albumId;
        this.videoId = videoId;
        this.sid = sid;
        this.videoDuration = videoDuration;
        this.position = position;
        this.playDuration = playDuration;
    }
}
