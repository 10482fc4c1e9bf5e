package com.iqiyi.video.qyplayersdk.player.config;

/** Marks a part of the player that follows the video's and surface's size. */
public interface PlayerSizeListener {
}
