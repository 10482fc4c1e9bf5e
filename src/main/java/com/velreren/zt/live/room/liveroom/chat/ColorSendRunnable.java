/*
 * Builds the user's own message from a successful colored send and adds it to the local chat,
 * after ColorSendCallback posts it with a 200 ms delay. It copies the selected color and fan badge
 * into the message, and in landscape also pushes it to the danmaku overlay through a notification.
 */
package com.velreren.zt.live.room.liveroom.chat;

import android.text.TextUtils;

import com.velreren.zt.live.base.util.PreferenceUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.DanmakuColorInfo;
import com.velreren.zt.live.room.bean.liveroom.SendMsgResult;
import com.velreren.zt.live.room.bean.liveroom.initialattach.FansInfo;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

class ColorSendRunnable implements Runnable {
    final ColorSendCallback callback;
    final SendMsgResult sendResult;

    ColorSendRunnable(ColorSendCallback callback, SendMsgResult result) {
        this.callback = callback;
        this.sendResult = result;
    }

    @Override
    public void run() {
        // only a fake-sent message of the current user that is not in the chat yet is added locally
        if (sendResult == null || !sendResult.isSendFake()
                || sendResult.getExtraInfo() == null
                || sendResult.getExtraInfo().getSenderInfo() == null
                || !TextUtils.equals(String.valueOf(sendResult.getExtraInfo().getSenderInfo().getUid()), LoginHelper.getUserId())
                || ChatManager.getInstance().isBlocked(sendResult.getExtraInfo().getMsgId())) {
            return;
        }

        // The uid comes from the same login id string that the guard compared with the sender's
        // uid.
        long uid = PreferenceUtils.toLong(LoginHelper.getUserId(), 0L);
        MsgInfo info = new MsgInfo();
        info.setNickName(LoginHelper.getNickname());
        info.setUserIcon(LoginHelper.getUserIcon());

        info.setUid(uid);
        // Type 51 is the type ChatItemStyleImpl gives txtColor1 as its title color.
        info.setMsgType(51);
        info.setContent(callback.text);

        // The server's ExtraInfo is reused and changed in place, not copied, so the color below is
        // also set on sendResult's instance.
        ExtraInfo extra = sendResult.getExtraInfo();
        // The color selection is read when this runs, after the delay, not when the message was
        // sent.
        DanmakuColorInfo dc = LiveRoomManager.getInstance().getSelectedDanmakuColor();
        if (dc != null) {
            extra.setColor(dc.getColor());
        }
        info.setExtraInfo(extra);

        FansInfo fan = LiveRoomManager.getInstance().getFansInfo();
        if (fan != null) {
            // SenderInfo cannot be null here because the guard above returned in that case.
            info.getExtraInfo().getSenderInfo().setFansIcon(fan.fansIcon);
            info.getExtraInfo().getSenderInfo().setLevel(fan.level);
        }

        ChatManager.getInstance().addMessage(info);

        // In portrait only the chat list gets the message; landscape also sends it as a one-item
        // list with NID_SHOW_DANMU_MESSAGES.
        if (LiveRoomManager.getInstance().getScreenMode().isLandscape()) {
            List<MsgInfo> msgs = new ArrayList<>();
            msgs.add(info);
            NotificationCenter.getInstance().dispatchNotification(R.id.NID_SHOW_DANMU_MESSAGES, NotificationCenter.buildArgs("notification_center_args_key_danmaku_messages", msgs));
        }
    }
}
