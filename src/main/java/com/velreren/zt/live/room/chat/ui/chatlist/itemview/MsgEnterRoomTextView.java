/*
 * Shows the sender's name and then, with no colon, the fixed entered string from resources,
 * ignoring any text the message carries. Styling is left to ChatTextItemView.bind.
 */
package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.MsgInfo;

/** Chat line for message type 1000: a viewer came into the room. */
public class MsgEnterRoomTextView extends ChatTextItemView {

    public MsgEnterRoomTextView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence content(MsgInfo msgInfo) {
        return getContext().getString(R.string.zt_chat_entered);
    }

    @Override
    protected boolean showsColon() {
        return false;
    }
}
