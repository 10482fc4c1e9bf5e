/*
 * Does the same as ColorSendRunnable without the color step. After a plain send it builds a
 * type-51 message for the current user from the server result, adds it to ChatManager, and in
 * landscape also shows it as danmaku.
 */
package com.velreren.zt.live.room.liveroom.chat;

import android.text.TextUtils;

import com.velreren.zt.live.base.util.PreferenceUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.SendMsgResult;
import com.velreren.zt.live.room.bean.liveroom.initialattach.FansInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

class PlainSendRunnable implements Runnable {
    final PlainSendCallback callback;
    final SendMsgResult sendResult;

    PlainSendRunnable(PlainSendCallback callback, SendMsgResult result) {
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
        info.setMsgType(51);
        info.setContent(callback.text);
        // The server's ExtraInfo is attached as is, so the fan updates below write into
        // sendResult's sender object.
        info.setExtraInfo(sendResult.getExtraInfo());

        FansInfo fan = LiveRoomManager.getInstance().getFansInfo();
        // Without fan info, the sender keeps whatever icon and level the server returned.
        if (fan != null) {
            info.getExtraInfo().getSenderInfo().setFansIcon(fan.fansIcon);
            info.getExtraInfo().getSenderInfo().setLevel(fan.level);
        }

        // The message is added to the chat list in either orientation, before the landscape-only
        // danmaku dispatch.
        ChatManager.getInstance().addMessage(info);

        // The danmaku notification carries a new list holding just this one message.
        if (LiveRoomManager.getInstance().getScreenMode().isLandscape()) {
            List<MsgInfo> msgs = new ArrayList<>();
            msgs.add(info);
            NotificationCenter.getInstance().dispatchNotification(R.id.NID_SHOW_DANMU_MESSAGES, NotificationCenter.buildArgs("notification_center_args_key_danmaku_messages", msgs));
        }
    }
}
