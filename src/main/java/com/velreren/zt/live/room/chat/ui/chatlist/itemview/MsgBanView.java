/*
 * Shows the sender's name followed, with no colon, by the message's own text, or by the banned
 * string when the message has no text. Colours and size come from ChatTextItemView.bind.
 */
package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.MsgInfo;

/** Chat line for message type 1002: a viewer may no longer speak. */
public class MsgBanView extends ChatTextItemView {

    public MsgBanView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence content(MsgInfo msgInfo) {
        return contentOr(msgInfo, getContext().getString(R.string.zt_chat_banned));
    }

    @Override
    protected boolean showsColon() {
        return false;
    }
}
