package com.iqiyi.video.qyplayersdk.player.config;

/** Marks a part of the player that takes the player's errors (its onPlayerError calls). */
public interface PlayerErrorListener {
}
