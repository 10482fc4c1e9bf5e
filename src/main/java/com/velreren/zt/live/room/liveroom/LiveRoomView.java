package com.velreren.zt.live.room.liveroom;

import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.velreren.zt.live.room.liveroom.bottom.BaseTabFragment;
import com.velreren.zt.live.room.liveroom.bottom.TabRoomCallback;
import com.velreren.zt.live.room.liveroom.gift.award.FreeGiftController;
import com.velreren.zt.live.room.liveroom.gift.card.GiftCardLayout;

/**
 * View surface the room drives: size, loading and error states, visibility, activity lifecycle and
 * gift display.
 */
public interface LiveRoomView {

    LinearLayout createHeader(BaseTabFragment tabFragment);

    void hide();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void setSize(boolean isFullScreen, int width, int height);
    void showLoading();

    void hideLoading();

    FreeGiftController getAwardPanel();

    boolean isPlaying();

    void refresh();

    boolean isFullScreen();

    void showError(String msg);

    void showToast(String msg);

    void onActivityResume();

    TabRoomCallback getRoomInfoView();

    /**
     * userId and giftCount are longs, so values beyond int range pass through unchanged.
     */
    void showGiftNotice(long userId, String userName, String giftName, String giftIcon, long giftCount);

    void setRoomId(long roomId);

    void show();

    boolean isVisible();

    void onActivityPause();

    void setMute(boolean mute);

    GiftCardLayout getGiftCardLayout();

    boolean isLandscape2();
}
