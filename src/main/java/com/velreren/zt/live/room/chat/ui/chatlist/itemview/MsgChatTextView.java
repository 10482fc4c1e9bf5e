package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.MsgInfo;

/** Chat line for message type 51 text: what the viewer wrote. */
public class MsgChatTextView extends ChatTextItemView {

    public MsgChatTextView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence content(MsgInfo msgInfo) {
        return msgInfo.getContent();
    }
}
