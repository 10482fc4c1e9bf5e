package com.iqiyi.video.qyplayersdk.behavior;

/** A play began: its tv id and the tag it is recorded under. */
public class BehaviorRecordTag {
    final String tvId;
    final String tag;

    public BehaviorRecordTag(String tvId, String tag) {
        this.tvId = tvId;
        this.tag = tag;
    }
}
