/*
 * Declares a player controller that is also a player state listener and an activity lifecycle
 * listener. It covers attaching a video view and live player, control-visibility and screen
 * listeners, reading and changing the screen mode, the gravity model, slide animation, hiding
 * extension layers, room info updates and back-press handling.
 */
package com.velreren.zt.live.player.ui;

import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.LayerParams;
import com.velreren.zt.live.player.PlayerComponent;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.LivePlayData;
import com.velreren.zt.live.player.player.IActivityLifeCycle;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.player.PlayerStateListener;

public interface IPlayerController extends PlayerStateListener, IActivityLifeCycle {

    void addControlVisibilityListener(PlayerComponent component);

    void removeControlVisibilityListener(PlayerComponent component);

    void attachVideoView(LiveVideoView liveVideoView);

    void detachVideoView(LiveVideoView liveVideoView);

    void animateSlide(int top);

    void addScreenListener(LayerParams layerParams);

    void removeScreenListener(LayerParams layerParams);

    ScreenMode getScreenMode();

    int getGravityModel();

    void onScreenModeChanged(ScreenMode landscape, int code, int time);

    void setExtLayerHidden(boolean ext, int alpha);

    boolean handleBackPressed();

    void onRoomInfoChanged(LivePlayData roomInfo);

    void setLivePlayer(ILivePlayer livePlayer);

}
