/*
 * Player-state callbacks given to tip presenters; the fade style also sets the progress offset
 * through it.
 */
package com.velreren.zt.live.player.bottomtip.position;

public interface PlayerStateSource {
    boolean isPlaybackChanging();
    boolean isControlVisible();
    void setProgressOffset(float offset);
    long getCurrentPosition();
    boolean isDolbyTryEnd();
    boolean isDolbyTryEndChanging();
}
