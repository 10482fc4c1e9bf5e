/*
 * Contract for the live room's main view. It creates a container for a tab fragment and reacts to
 * state reset, key events, screen-mode changes and activity resume or pause. It drives playback
 * through switchRoom, play, setMute and release. It also exposes the free gift controller, gift
 * card layout and tab host, and reports buffering, ad playback and whether the danmaku express
 * panel is showing.
 */
package com.velreren.zt.live.room.liveroom;

import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.velreren.zt.live.room.liveroom.bottom.BaseTabFragment;
import com.velreren.zt.live.room.liveroom.bottom.TabRoomCallback;
import com.velreren.zt.live.room.liveroom.gift.award.FreeGiftController;
import com.velreren.zt.live.room.liveroom.gift.card.GiftCardLayout;

public interface LiveRoomView {

    LinearLayout createContainer(BaseTabFragment tabFragment);

    void onStateReset();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void updateScreenState(boolean changed, int screenMode, int videoMode);
    void init();

    void pauseIfNoBackPlay();

    FreeGiftController getFreeGiftController();

    boolean isBuffering();

    void hideOverlays();

    boolean isDanmakuExpressShowing();

    void showTip(String msg);

    void showToast(String msg);

    void onActivityResume();

    TabRoomCallback getTabHost();

    void switchRoom(long liveId, String roomId, String streamId, String businessCode, long qpId);

    void play(long liveId);

    void release();

    boolean isAdPlaying();

    void onActivityPause();

    void setMute(boolean mute);

    GiftCardLayout getGiftCardLayout();

    boolean hasMediaHelper();
}
