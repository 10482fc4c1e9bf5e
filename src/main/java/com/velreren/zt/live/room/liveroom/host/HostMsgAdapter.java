/*
 * Backs a RecyclerView of host messages. In chat mode, when the MC-comment switcher is on, it puts
 * a special reply-history header at list index 0. setMessages, insertMessage and removeMessage
 * rebuild the list and recompute highlightIndex, the position of the message whose id equals
 * selectedMsgId. getMsgAt then reorders rows so that the highlighted message shows first after the
 * header. scrollToMessage records a pending message, which the next setMessages scrolls to or
 * inserts. While attached to a RecyclerView, the adapter listens for reply-completed notifications
 * and merges new replies into matching messages.
 */
package com.velreren.zt.live.room.liveroom.host;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindowController;
import com.velreren.zt.live.room.liveroom.tab.host.popup.HostPopupCallback;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HostMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NotificationCenter.NotificationObserver {
    /**
     * Either 0 or 1: it is 1 only when index 0 of messages is the special header.
     */
    private int headerCount;
    /**
     * Index in messages of the selected message, or -1 when there is none; the header is never
     * matched.
     */
    private int highlightIndex;
    private HostMsgData.HostMsg pendingMsg;
    private String selectedMsgId;
    private final List<HostMsgData.HostMsg> messages = new ArrayList<>();
    private RecyclerView recyclerView;
    private int mode;
    private InputWindowController busView;
    HostPopupCallback popupListener;

    public HostMsgAdapter(RecyclerView recyclerView, int mode) {
        this.recyclerView = recyclerView;
        this.mode = mode;
    }

    /**
     * Skips the special header and returns the first index whose msgId matches, or -1 if none
     * does.
     */
    private int findIndexByMsgId(List<HostMsgData.HostMsg> messages, String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (!messages.get(i).isSpecial() && TextUtils.equals(messages.get(i).getMsgId(), msgId)) {
                return i;
            }
        }
        return -1;
    }

    private int hasSpecialHeader() {
        return !messages.isEmpty() && messages.get(0).isSpecial() ? 1 : 0;
    }

    private boolean isChatMode() {
        // Mode 0 is the chat mode; only that mode can get the header.
        return mode == 0;
    }

    public static boolean isMcCommentEnabled() {
        Switcher switcher = LiveRoomManager.getInstance().getSwitcher();
        return switcher != null && switcher.isMCCommentEnable();
    }

    /**
     * The header is added before the new list, so highlightIndex is computed against final
     * indexes. applyPendingScroll may then insert the pending message, which recomputes
     * highlightIndex. headerCount is reset afterwards from the final list.
     */
    public void setMessages(List<HostMsgData.HostMsg> messages, String msgId) {
        this.messages.clear();
        if (isChatMode() && isMcCommentEnabled()) {
            HostMsgData.HostMsg specialMsg = new HostMsgData.HostMsg();
            specialMsg.setSpecial(true);
            this.messages.add(specialMsg);
        }

        this.messages.addAll(messages);
        this.selectedMsgId = msgId;
        this.highlightIndex = findIndexByMsgId(this.messages, msgId);
        applyPendingScroll();
        headerCount = hasSpecialHeader();
        notifyDataSetChanged();
    }

    @Override
    public void didReceivedNotification(int identifier, Map<String, Object> args) {
        // Every row holding the very same object is refreshed. Any other row with the same
        // commentId takes the new reply detail when it has none. Otherwise it gets the first new
        // reply item prepended to its existing items.
        if (identifier == R.id.NID_REPLY_COMPLETED && args != null) {
            HostMsgData.HostMsg newMsg = (HostMsgData.HostMsg) args.get("notification_center_args_single_parameter");
            if (newMsg == null) {
                return;
            }

            for (int i = 0, size = messages.size(); i < size; i++) {
                HostMsgData.HostMsg msg = messages.get(i);
                if (msg == newMsg) {
                    notifyItemChanged(i);
                } else if (msg.getCommentId() == newMsg.getCommentId()) {
                    if (msg.getCommentDetail() == null) {
                        msg.setCommentDetail(newMsg.getCommentDetail());
                    } else {
                        if (newMsg.getCommentDetail() != null && newMsg.getCommentDetail().items.size() > 0) {
                            msg.getCommentDetail().items.add(0, newMsg.getCommentDetail().items.get(0));
                        }
                    }
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {

        // -100 marks the special header row and -101 an ordinary message. Lookup is by raw index,
        // which works because the header always sits at index 0.
        return messages.get(position) != null && messages.get(position).isSpecial() ? -100 : -101;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The observer is registered only while the adapter is attached and removed in
        // onDetachedFromRecyclerView.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_REPLY_COMPLETED);
    }

    // The highlighted message is shown right after the header, the others shift down by one.
    private HostMsgData.HostMsg getMsgAt(int position) {
        HostMsgData.HostMsg msg = null;
        if (highlightIndex == -1) {
            msg = messages.get(position);
        } else {
            HostMsgData.HostMsg special = messages.get(0);
            // Example with a header and highlightIndex 3: position 1 shows message 3, position 2
            // shows message 1, position 3 shows message 2, and position 4 shows message 4.
            // Position 0 is the header and never reaches here.
            if (special.isSpecial() && position == 1 || !special.isSpecial() && position == 0) {
                msg = messages.get(highlightIndex);
            } else if (position <= highlightIndex) {
                msg = messages.get(position - 1);
            } else {
                msg = messages.get(position);
            }
        }
        return msg;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReplyHistoryHolder) {
            ((ReplyHistoryHolder) holder).refresh();
        } else {
            // Every non-header holder is a HostMsgViewHolder, as created in onCreateViewHolder.
            HostMsgViewHolder viewHolder = (HostMsgViewHolder) holder;

            HostMsgData.HostMsg msg = getMsgAt(position);
            viewHolder.bind(msg);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -100) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_item_reply_history_vh, parent, false);
            return new ReplyHistoryHolder(view);
        }
        // The parent's context is cast to Activity, because the shared InputWindowController is
        // built from an Activity.
        Activity activity = (Activity) parent.getContext();
        View view = LayoutInflater.from(activity).inflate(R.layout.zt_item_host_msg, parent, false);
        HostMsgViewHolder holder = new HostMsgViewHolder(view);
        holder.setMode(mode);
        holder.setPopupCallback(popupListener);
        holder.setBusView(getBusView(activity));
        return holder;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_REPLY_COMPLETED);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder != null && holder instanceof ReplyHistoryHolder) {
            ((ReplyHistoryHolder) holder).onAttach();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder != null && holder instanceof ReplyHistoryHolder) {
            ((ReplyHistoryHolder) holder).onDetach();
        }
    }

    /**
     * The message is kept as pending even when found, so the next setMessages scrolls to it again
     * or inserts it. Index 0 is never scrolled to; it is either the header or already at the top.
     */
    public void scrollToMessage(HostMsgData.HostMsg msg) {
        this.pendingMsg = msg;

        int target = -1;
        for (int i = 0; i < messages.size(); i++) {
            final HostMsgData.HostMsg message = messages.get(i);
            if (message.getCommentId() == msg.getCommentId()) {
                target = i;
                break;
            }
        }

        if (target > 0) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(target, 0);
        }
    }

    public void setSelectedMsgId(String msgId) {
        this.selectedMsgId = msgId;
        highlightIndex = findIndexByMsgId(messages, this.selectedMsgId);
        notifyDataSetChanged();
    }

    /**
     * A null target or a missing msgId also returns 0, so callers cannot tell those cases apart
     * from a match in the first row.
     */
    public int findIndexOf(HostMsgData.HostMsg target) {
        if (target == null) {
            return 0;
        }
        for (int i = 0; i < messages.size(); i++) {
            final HostMsgData.HostMsg msg = messages.get(i);
            if (TextUtils.equals(msg.getMsgId(), target.getMsgId())) {
                return i;
            }
        }
        return 0;
    }

    private void applyPendingScroll() {
        if (pendingMsg != null) {
            int itemPosition = -1;
            boolean findTarget = false;
            if (messages.size() > 0) {
                // The loop does not stop early, so the last match by commentId wins.
                for (int i = 0; i < messages.size(); i++) {
                    final HostMsgData.HostMsg msg = messages.get(i);
                    if (msg.getCommentId() == pendingMsg.getCommentId()) {
                        findTarget = true;
                        itemPosition = i;
                    }
                }
            }
            // not in the list yet: insert it
            if (!findTarget) {
                itemPosition = insertMessage(pendingMsg);
            }

            if (itemPosition > 0) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(itemPosition, 0);
            }
            // Cleared after one use, so only the first setMessages after scrollToMessage acts on
            // it.
            pendingMsg = null;
        }
    }

    public int insertMessage(HostMsgData.HostMsg msg) {
        // Adds the header first if it is missing, so the new message always lands directly after
        // it.
        if (isChatMode() && isMcCommentEnabled()) {
            if (messages.isEmpty() || !messages.get(0).isSpecial()) {
                HostMsgData.HostMsg specialMsg = new HostMsgData.HostMsg();
                specialMsg.setSpecial(true);
                messages.add(0, specialMsg);
            }
        }

        headerCount = hasSpecialHeader();
        messages.add(headerCount, msg);
        highlightIndex = findIndexByMsgId(messages, selectedMsgId);
        notifyDataSetChanged();
        // When a highlighted message exists, it takes the first slot after the header in getMsgAt.
        // The new message then shows one row lower; with a header that is position 2 instead of 1.
        return highlightIndex == -1 ? headerCount : headerCount + 1;
    }

    public void removeMessage(String msgId) {
        boolean found = false;
        Iterator<HostMsgData.HostMsg> iterator = this.messages.iterator();
        while (iterator.hasNext()) {
            HostMsgData.HostMsg msg = iterator.next();
            // Only the first matching non-header message is removed. headerCount is left unchanged
            // because the header is never removed.
            if (!msg.isSpecial() && TextUtils.equals(msg.getMsgId(), msgId)) {
                iterator.remove();
                found = true;
                break;
            }
        }
        if (found) {
            highlightIndex = findIndexByMsgId(messages, selectedMsgId);
            notifyDataSetChanged();
        }
    }

    public InputWindowController getBusView(Activity activity) {
        // Created once with the first Activity and shared by all message holders.
        if (busView == null) {
            busView = new InputWindowController(activity);
        }
        return busView;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setPopupListener(HostPopupCallback popup) {
        this.popupListener = popup;
    }
}
