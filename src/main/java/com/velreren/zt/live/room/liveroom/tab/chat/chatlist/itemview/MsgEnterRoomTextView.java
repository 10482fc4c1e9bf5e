/*
 * Renders a 'user entered the room' line. It formats the current room's enter-room copy text with
 * the entering user's shortened nickname, then colours the nickname with the theme's name colour.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.chatlist.itemview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.velreren.zt.live.base.util.StringUtils;
import com.velreren.zt.live.room.RoomInfoCache;
import com.velreren.zt.live.room.bean.CopyWriting;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

public class MsgEnterRoomTextView extends MsgBaseTextView
{
    public MsgEnterRoomTextView(@NonNull Context context)
    {
        super(context);
    }

    public MsgEnterRoomTextView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MsgEnterRoomTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(MsgInfo msgInfo, MsgTheme theme)
    {
        super.bind(msgInfo, theme);
        ExtraInfo extraInfo = msgInfo.getExtraInfo();
        // Without a from-user there is no one to name, so any text set by an earlier bind stays in
        // place.
        if (extraInfo == null || extraInfo.getFromUser() == null)
        {
            return;
        }
        String nickname = StringUtils.ellipsize(extraInfo.getFromUser().getNickName(), 10);
        // The room's copy text is looked up through the room id held by LiveRoomManager. The two
        // extra format arguments are passed as empty strings.
        String content = CopyWriting.format(RoomInfoCache.get(LiveRoomManager.getInstance().getRoomId()).getEnterRoomCopyWriting(), nickname, "", "");

        SpannableString ss = new SpannableString(content);
        // The span covers the first nickname.length() characters, so it matches the nickname only
        // when the formatted text begins with it.
        if (!TextUtils.isEmpty(nickname) && theme != null)
        {
            ForegroundColorSpan nicknameSpan = new ForegroundColorSpan(getResources().getColor(theme.getNameColorRes(msgInfo.getMsgType())));
            ss.setSpan(nicknameSpan, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(ss);
    }
}
