/*
 * Declares what a player offers its UI and config side. This covers errors reported as
 * PlayerError, PlayerErrorV2 or a code with message, and play mode, source type and state queries.
 * It also covers config and PlayerInfo setters and getters, hiding, closing, refreshing and the
 * loading display, trial-watching end and live countdown, the container view and a TaskScheduler.
 * The methods after the existing note carry the proxy's notifications about play info, failures,
 * interception and restarts.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.config.PlayerConfigListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

public interface PlayerUiCallback {

    void setPlayerListener(PlayerConfigListener playerListener);

    int getPlayMode();

    void onError(PlayerError error);

    void onErrorV2(PlayerErrorV2 error);

    void onUiError(int code, String msg);

    int getSourceType();

    void setPlayerConfig(QYPlayerConfig playerConfig);

    void setPlayerInfoForUi(PlayerInfo playerInfo);

    PlayerInfo getPlayerInfo();

    void updatePlayerInfo(PlayerInfo playerInfo);

    void hideUi();

    BaseState getCurrentState();

    int getPlayerState();

    /**
     * TrialWatchingController.finishTrial calls this before marking its trial inactive and ended.
     */
    void onTrialWatchingEnd();

    ViewGroup getContainer();

    void showOrHideLoading(boolean isShow);

    /**
     * TrialWatchingController calls this on each type-4 progress call once its countdown is 10000
     * or less but still positive.
     */
    void showLiveTrialWatchingCountdown();

    void setUiPlayerInfo(PlayerInfo playerInfo);

    QYPlayerControlConfig getControlConfig();

    TaskScheduler getTaskScheduler();

    void onUiClose();

    void onUiRefresh();

    void onUiMessage(int what, String message);

    // What the player proxy (QYMediaPlayerProxy) tells its player and asks of it.

    void addConfigListener(PlayerConfigListener listener);

    /** 1 while a pre-roll ad plays, 3 while the film plays. */
    int getBaseStateType();

    void updatePlayerConfig(QYPlayerConfig playerConfig);

    void onPlayerInfoChanged();

    void onPlayerInfoUpdated(PlayerInfo playerInfo);

    void onVPlayInfoFetched(PlayerInfo playerInfo);

    void onVPlayFail(int code, String message);

    void onVPlayConditionFail(int code, String message);

    void onPlayIntercepted();

    void restartPlayback(PlayerInfo playerInfo);
}
