/*
 * Callback for a click on one of a row's clickable views; it receives that view, the row's message
 * and its current adapter position.
 */
package com.velreren.zt.live.room.chat.ui.chatlist;

import android.view.View;

import com.velreren.zt.live.room.chat.MsgInfo;

public interface ItemClickListener {
    void onItemClick(View v, MsgInfo msgInfo, int position);
}
