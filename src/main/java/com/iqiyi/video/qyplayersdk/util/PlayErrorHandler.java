/*
 * Turns a player error into one ready to show: it reads the error's code, resets the held
 * PlayerProxy when PlayErrorMessageMgr marks that code as needing a reset, and then fills in the
 * message text looked up for the code. processError keys on the V2 error code and sets only the
 * description. processErrorV2 keys on the virtual error code and also sets a second text, looked
 * up with the withOutCode flag. Both change and return the object they were given.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.player.PlayerProxy;

import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.velreren.android.coreplayer.bigcore.BigCoreManager;

public class PlayErrorHandler {

    private PlayerProxy player;

    public PlayErrorHandler(PlayerProxy player) {
        this.player = player;
    }

    /**
     * The Bundle carries withOutCode=true; getDescription passes no Bundle at all, which gives the
     * other form of the same message.
     */
    private String getDescriptionWithoutCode(String v2ErrorCode) {
        Bundle b = new Bundle();
        b.putBoolean("withOutCode", true);
        return PlayErrorMessageMgr.getInstance().getErrorMessage(v2ErrorCode, b);
    }

    public PlayerError processError(PlayerError error) {
        String errorCode = error.getV2ErrorCode();
        // The reset runs before the description lookup, so the player is already stopped when the
        // caller receives the error.
        if (PlayErrorMessageMgr.needResetPlayer(errorCode)) {
            resetPlayerState();
        }
        String desc = getDescription(errorCode);
        error.setDesc(desc);
        return error;
    }

    public PlayerErrorV2 processErrorV2(PlayerErrorV2 error) {
        String errorCode = error.getVirtualErrorCode();
        if (PlayErrorMessageMgr.needResetPlayer(errorCode)) {
            resetPlayerState();
        }
        String desc = getDescription(errorCode);
        error.setDesc(desc);
        String descWithoutCode = getDescriptionWithoutCode(errorCode);
        error.setDescWithoutCode(descWithoutCode);
        return error;
    }

    /**
     * 重置播放状态
     */
    private void resetPlayerState() {
        // Playback is stopped first, then the core is released, then BigCoreManager's telecom
        // params are set to true.
        player.stopPlayback();
        player.releaseCore();
        BigCoreManager.getInstance().setTelecomParams(true);
    }

    private String getDescription(String code) {
        return PlayErrorMessageMgr.getInstance().getErrorMessage(code, null);
    }
}
