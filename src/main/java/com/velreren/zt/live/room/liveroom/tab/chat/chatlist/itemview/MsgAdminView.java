/*
 * Renders a chat notice about a room-admin change: after the base view's shared styling, it fills
 * a string resource with the target user's nickname and then the acting user's nickname.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.chatlist.itemview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.MsgInfo;

public class MsgAdminView extends MsgBaseTextView
{
    public MsgAdminView(@NonNull Context context)
    {
        super(context);
    }

    public MsgAdminView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MsgAdminView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(MsgInfo msgInfo, MsgTheme theme)
    {
        super.bind(msgInfo, theme);
        // Op type 1 selects the 'added' wording, and every other value, including unknown ones,
        // gets the 'removed' wording. Both branches expect extra info that carries both users.
        if (msgInfo.getOpType() == 1)
        {
            setText(getContext().getString(R.string.chat_view_add_admin, msgInfo.getExtraInfo().getToUser().getNickName(), msgInfo.getExtraInfo().getFromUser().getNickName()));
        }
        else
        {
            setText(getContext().getString(R.string.chat_view_remove_admin, msgInfo.getExtraInfo().getToUser().getNickName(), msgInfo.getExtraInfo().getFromUser().getNickName()));
        }
    }
}
