package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.MsgInfo;

/** Chat line for message type 1016: a notice from the room's review. */
public class MsgAuditView extends ChatTextItemView {

    public MsgAuditView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence content(MsgInfo msgInfo) {
        return msgInfo.getContent();
    }
}
