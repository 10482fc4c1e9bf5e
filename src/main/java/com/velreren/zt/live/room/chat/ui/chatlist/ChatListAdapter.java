/*
 * Keeps the chat rows shown by a RecyclerView, plus a separate queue of pending messages that
 * arrive while the list is scrolled up. addMessages trims the list and sends precise remove and
 * insert notifications. addRecentMessages and removeMessages change the list without notifying, so
 * callers must follow them with notifyDataSetChanged. Each row's view is built by the current
 * factory from the message's item type, then bound with the current style.
 */
package com.velreren.zt.live.room.chat.ui.chatlist;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.ui.ChatUiManager;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatItemBinder;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatItemStyle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    //消息超过上限后从头部清除旧消息
    private List<MsgInfo> messages = new ArrayList<MsgInfo>(150);
    /**
     * The queue is capped at 50 by cachePending, which drops the oldest first.
     */
    private LinkedList<MsgInfo> pendingMessages = new LinkedList<>();
    private ItemClickListener itemClickListener = null;
    /**
     * The style and factory start from the global defaults; setItemViewConfig replaces both
     * together.
     */
    private ChatItemStyle itemConfig = ChatUiManager.getInstance().getItemViewConfig();
    private ItemViewFactory viewFactory = new DefaultItemViewFactory();

    /**
     * Trimming waits until the total passes 230, then drops the oldest items so 200 remain,
     * or all held items if the new batch alone exceeds 200.
     * Example: 220 held plus 20 new is 240, so 40 are removed and 180 + 20 = 200.
     */
    public void addMessages(List<MsgInfo> message) {
        if (messages.size() + message.size() > 230) {
            // The min stops n from going past what is held: 10 held plus 225 new is 235, which is
            // over 230, so n = min(10, 35) = 10 and the list then holds 225.
            final int n = Math.min(messages.size(), messages.size() + message.size() - 200);
            final List<MsgInfo> sub = messages.subList(0, n);
            // Clearing a subList view removes those elements from the backing list.
            sub.clear();
            notifyItemRangeRemoved(0, n);
        }
        // The size is read after the trim, so the insert notification uses the positions left
        // after the removal.
        final int n1 = messages.size();
        messages.addAll(message);
        notifyItemRangeInserted(n1, message.size());
    }

    /**
     * Keeps only the newest 50 pending messages: 40 held plus 30 new is 70, so the 20 oldest are
     * polled off the front.
     */
    public void cachePending(List<MsgInfo> msgs) {
        pendingMessages.addAll(msgs);
        if (pendingMessages.size() > 50) {
            int n = pendingMessages.size() - 50;
            for (int i = 0; i < n; i++) {
                pendingMessages.pollFirst();
            }
        }
    }

    /**
     * Matches by equals and sends no notification; ChatListView calls notifyDataSetChanged
     * afterwards.
     */
    void removeMessages(List<MsgInfo> msgs) {
        messages.removeAll(msgs);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The message's item type doubles as the view type handed to
        // ItemViewFactory.createItemView.
        return messages.get(position).getItemType();
    }

    void setItemViewConfig(ChatItemStyle config) {
        itemConfig = config;
        // Only holders created after this call use the new factory; existing rows pick up the new
        // style on their next bind.
        viewFactory = config.createHolder();
    }

    boolean hasPending() {
        return !pendingMessages.isEmpty();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ChatItemBinder chatItemView = viewFactory.createItemView(viewType, parent.getContext());
        return new ItemViewHolder(chatItemView);
    }

    /**
     * Trims straight to 200, with no 230 margin and no notification: 190 held plus 30 new is 220,
     * so the 20 oldest go.
     */
    public void addRecentMessages(List<MsgInfo> msgs) {
        messages.addAll(msgs);
        if (messages.size() > 200) {
            int n = messages.size() - 200;
            final List<MsgInfo> sub = messages.subList(0, n);
            sub.clear();
        }
    }

    /**
     * Returns the live queue, so callers must pass it to addRecentMessages before clearPending
     * empties it.
     */
    List<MsgInfo> getPendingMessages() {
        return pendingMessages;
    }

    void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    void clearPending() {
        pendingMessages.clear();
    }

    public void clearAll() {
        messages.clear();
        pendingMessages.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final MsgInfo info = messages.get(position);
        holder.getBinder().bind(info, itemConfig);
        final View[] clickableView = holder.getBinder().getClickableView();
        // A fresh listener is made on each bind, so it captures this row's message rather than one
        // from an earlier bind.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // position is read from the holder at click time.
                    final int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(v, info, current);
                    }
                }
            }
        };
        // Every clickable view the binder reports shares the same listener.
        for (View view : clickableView) {
            view.setOnClickListener(clickListener);
        }
    }
}
