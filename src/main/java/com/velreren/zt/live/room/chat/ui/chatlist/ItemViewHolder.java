/*
 * View holder whose item view is the ChatItemBinder itself; the constructor casts it to View, so
 * every binder implementation must be a View subclass.
 */
package com.velreren.zt.live.room.chat.ui.chatlist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatItemBinder;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    private ChatItemBinder binder;

    public ItemViewHolder(@NonNull ChatItemBinder chatItemView) {
        super((View) chatItemView);
        binder = chatItemView;
    }

    public ChatItemBinder getBinder() {
        return binder;
    }
}
