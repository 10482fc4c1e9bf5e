/*
 * Renders a chat notice that a user was banned. One string resource is filled with the banned
 * user, the user who banned them, and a duration phrase chosen from the ban type.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.chatlist.itemview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.MsgInfo;

public class MsgBanView extends MsgBaseTextView
{
    public MsgBanView(@NonNull Context context)
    {
        super(context);
    }

    public MsgBanView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MsgBanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(MsgInfo msgInfo, MsgTheme theme)
    {
        super.bind(msgInfo, theme);
        // Each message fills at most one of these two slots: ban type 4 fills forever, and types
        // 1, 2, 3 and 5 fill timeStr. Any other type leaves both empty, so the sentence is printed
        // with no duration.
        String forever = "";
        String timeStr = "";
        switch (msgInfo.getExtraInfo().getBanType())
        {
            case 1:
                timeStr = getContext().getString(R.string.dialog_ban_one_day);
                break;
            case 2:
                timeStr = getContext().getString(R.string.dialog_ban_three_day);
                break;
            case 3:
                timeStr = getContext().getString(R.string.dialog_ban_seven_day);
                break;
            case 4:
                forever = getContext().getString(R.string.dialog_ban_forever);
                break;
            case 5:
                timeStr = getContext().getString(R.string.dialog_ban_thirty_min);
                break;
        }
        // The argument order matches the resource's placeholders: target nickname, operator
        // nickname, forever text, then time text.
        setText(getContext().getString(R.string.chat_view_ban_user, msgInfo.getExtraInfo().getToUser().getNickName(), msgInfo.getExtraInfo().getFromUser().getNickName(), forever, timeStr));
    }
}
