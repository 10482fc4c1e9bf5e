package com.velreren.zt.live.player.ui;

import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.LayerParams;
import com.velreren.zt.live.player.PlayerComponent;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.RoomInfo;
import com.velreren.zt.live.player.player.IActivityLifeCycle;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.player.PlayerStateListener;

/**
 * Controller contract driven by the player. It receives player state and activity lifecycle
 * callbacks, hosts components, layers and the video view, and reports the screen mode.
 */
public interface IPlayerController extends PlayerStateListener, IActivityLifeCycle {

    void addComponent(PlayerComponent component);

    void removeComponent(PlayerComponent component);

    void attachVideoView(LiveVideoView liveVideoView);

    void detachVideoView(LiveVideoView liveVideoView);

    void animateSlide(int top);

    void addLayer(LayerParams layerParams);

    void removeLayer(LayerParams layerParams);

    ScreenMode getScreenMode();

    int getGravityModel();

    void onScreenModeChanged(ScreenMode landscape, int code, int time);

    void setExtLayerHidden(boolean ext, int alpha);

    boolean handleBackPressed();

    void setRoomInfo(RoomInfo roomInfo);

    void setLivePlayer(ILivePlayer livePlayer);

}
