/*
 * Defines the contract for a danmaku display layer. Subclasses implement visibility, reset,
 * setting changes and teardown, and consult mDanmakuListener for each chat message through filter
 * and onDanmakuAdded.
 */
package com.velreren.zt.live.room.liveroom.danmaku;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.room.chat.MsgInfo;

public abstract class IDanmakuController extends BaseExtLayer {

    public interface IDanmakuListener {
        boolean filter(MsgInfo msgInfo);

        void onDanmakuAdded(BaseDanmaku danmaku, MsgInfo msgInfo);
    }

    public static class DefaultDanmakuListener implements IDanmakuListener {

        @Override
        public boolean filter(MsgInfo msgInfo) {
            // Returns true for messages with no user info or a uid of 0, and false for a message
            // from an identified user.
            return msgInfo.getUserInfo() == null || msgInfo.getUserInfo().getUid() == 0;
        }

        @Override
        public void onDanmakuAdded(BaseDanmaku danmaku, MsgInfo msgInfo) {
        }
    }

    /**
     * Starts with the default listener, so subclasses can call it without a null check until
     * setDanmakuListener replaces it.
     */
    protected IDanmakuListener mDanmakuListener = new DefaultDanmakuListener();

    public void setDanmakuListener(IDanmakuListener listener) {
        mDanmakuListener = listener;
    }

    public abstract void reset();

    public abstract void hide();

    public abstract void show();

    public abstract void onDanmakuSettingChange(DanmakuConfig.TYPE_SETTING setting);

    public abstract void onDestroy();
}
