package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.MsgInfo;

/** Chat line for message type any other message: its text. */
public class MsgCustomView extends ChatTextItemView {

    public MsgCustomView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence content(MsgInfo msgInfo) {
        return msgInfo.getContent();
    }
}
