package com.iqiyi.video.qyplayersdk.player.listener;

/** Hears what became of a feed video the core loaded ahead: played from its cache, or dropped. */
public interface IFeedPreloadListener {
    void onFeedCacheHit(String tvId);

    void onFeedDeletByBigCore(String tvId);
}
