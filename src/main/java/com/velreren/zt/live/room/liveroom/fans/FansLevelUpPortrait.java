/*
 * Level-up card for fans that fills its text from the message data, with message type 3. One flag
 * decides which screen mode counts as showing: any full-screen mode, or plain portrait.
 */
package com.velreren.zt.live.room.liveroom.fans;

import android.content.Context;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.message.MessageItem;

/** The "your fans level went up" card over the chat tab (portrait). */
public class FansLevelUpPortrait extends FansGuideCard {

    private final boolean fullScreen;

    public FansLevelUpPortrait(Context context) {
        this(context, false);
    }

    FansLevelUpPortrait(Context context, boolean fullScreen) {
        super(context, 3);
        this.fullScreen = fullScreen;
    }

    @Override
    protected boolean isScreenShowing() {
        ScreenMode mode = LiveRoomManager.getInstance().getScreenMode();
        // For example, the instance made by FansLevelUpGuide passes true and shows in any
        // full-screen mode; the public constructor passes false and shows only in
        // ScreenMode.PORTRAIT.
        return fullScreen ? mode.isFullScreen() : mode == ScreenMode.PORTRAIT;
    }

    @Override
    protected void bind(MessageItem msgItem) {
        // The message data is turned into a string with String.valueOf and put into the
        // zt_fans_level_up format string.
        textView.setText(getContext().getString(R.string.zt_fans_level_up, String.valueOf(msgItem.getData())));
    }
}
