/*
 * Shows the sender's name and then, with no colon, the fixed followed string from resources,
 * ignoring any text the message carries. Styling comes from ChatTextItemView.bind.
 */
package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.MsgInfo;

/** Chat line for message type 1010: a viewer followed the anchor. */
public class MsgFollowTextView extends ChatTextItemView {

    public MsgFollowTextView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence content(MsgInfo msgInfo) {
        return getContext().getString(R.string.zt_chat_followed);
    }

    @Override
    protected boolean showsColon() {
        return false;
    }
}
