package com.velreren.zt.live.player.player;

import com.velreren.zt.live.player.bottomtip.item.BottomTip;
import com.velreren.zt.live.player.model.AudioTrack;
import com.velreren.zt.live.player.model.LivePlayData;
import com.velreren.zt.live.player.model.PlayInfo;

import org.json.JSONObject;
import org.teldetix.video.mode.PlayerRate;

/**
 * What the player's controller hears beyond the live events: room and play info, raw player
 * events, audio track and rate changes, and the controls' own state.
 */
public interface PlayerStateListener extends LivePlayerListener {

    void onRoomInfoChanged(LivePlayData info);

    void onPlayInfoChanged(PlayInfo playInfo);

    void onPlayerEvent(String type, JSONObject obj);

    void onAudioTrackChanged(boolean opening, AudioTrack currentAudio, AudioTrack selectedAudio);

    void showBottomTip(boolean changed, PlayerRate changedRate, PlayerRate currentRate);

    void showTip(BottomTip tip);

    void onResume();

    boolean isLocked();

    boolean isTrialLocked();
}
