/*
 * Callbacks for live play: typed episode messages, and live stream updates with their online type.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

public interface ILiveListener {

    void onEpisodeMessage(int type, String message);

    void onLiveStreamCallback(int onlineType, String playStream);
}
