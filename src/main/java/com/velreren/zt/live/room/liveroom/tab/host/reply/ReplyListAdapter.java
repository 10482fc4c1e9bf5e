/*
 * Feeds a RecyclerView with one host comment's replies. When a header is set, row 0 shows the host
 * comment and row 1 a title with the reply total. Replies follow, and a footer row appears once
 * hasMore is false. The two-row header offset is applied alike in counting, typing, binding and
 * top insertion. setItems replaces the list and resets hasMore, addItems appends pages,
 * getLastCommentId gives the last loaded id, and setHighlightId makes one matching reply blink on
 * its next bind.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyCommentInfo;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyResultContent;

import java.util.ArrayList;
import java.util.List;

public class ReplyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids; only their being distinct matters.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_TITLE = TYPE_HEADER + 1;
    private static final int TYPE_NORMAL = TYPE_HEADER + 2;
    private static final int TYPE_NO_MORE = TYPE_HEADER + 3;

    private final List<ReplyCommentInfo> items = new ArrayList<>();
    private ReplyResultContent header;
    private OnReplyActionListener listener;
    private long highlightId;
    /**
     * Starts true, so no footer shows until a caller passes false to setHasMore.
     */
    private boolean hasMore = true;

    public void addItems(List<ReplyCommentInfo> list) {
        // Null or empty pages are ignored and leave hasMore as it was.
        if(list != null && list.size() > 0) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<ReplyCommentInfo> list) {
        items.clear();
        // list must be non-null, since ArrayList.addAll throws on null; hasMore is reset because a
        // fresh list may have more pages.
        items.addAll(list);
        hasMore = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // header and title rows precede the replies; a "no more" footer follows when nothing more loads
        int count = items.size();
        if (header != null) {
            count += 2;
        }
        // Example: a header, 5 replies and hasMore false give 5 + 2 + 1 = 8 rows, with the footer
        // at position 7.
        return count + (hasMore ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && header != null) {
            return TYPE_HEADER;
        } else if (position == 1 && header != null) {
            return TYPE_TITLE;
        } else if (position == getItemCount() - 1 && !hasMore) {
            return TYPE_NO_MORE;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                if (header != null) {
                    HostMessageViewHolder headerHolder = (HostMessageViewHolder) holder;
                    headerHolder.bind(header);
                    headerHolder.setListener(listener);
                }
                break;
            case TYPE_TITLE:
                ReplyTitleViewHolder titleHolder = (ReplyTitleViewHolder) holder;
                titleHolder.setReplyCount(header.replyTotalCount);
                break;
            case TYPE_NORMAL:

                HostReplyViewHolder replyViewHolder = (HostReplyViewHolder) holder;
                // Subtracts the two header rows; for example, with a header, position 4 binds
                // items.get(2).
                ReplyCommentInfo item = items.get(position - (header == null ? 0 : 2));
                replyViewHolder.bind(item);

                // highlightId is cleared on the first match, so the blink plays once even if the
                // row is rebound.
                if(item.id == highlightId) {
                    highlightId = 0;
                    replyViewHolder.playBlinkAnimation();
                }
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_reply_item_top, parent, false);
                return new HostMessageViewHolder(headerView);
            case TYPE_TITLE:
                View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_reply_item_title, parent, false);
                return new ReplyTitleViewHolder(titleView);
            case TYPE_NO_MORE:
                View noMore = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_reply_item_no_more, parent, false);
                return new NoMoreViewHolder(noMore);
            default:
                View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_reply_item_normal, parent, false);
                HostReplyViewHolder replyViewHolder = new HostReplyViewHolder(commentView);
                replyViewHolder.setListener(listener);
                return replyViewHolder;
        }
    }

    public void addItemToTop(ReplyCommentInfo item) {
        if(item != null) {
            items.add(0, item);
            // The insert position skips the two header rows, matching the offset used in
            // onBindViewHolder.
            notifyItemInserted(header == null ? 0 : 2);
        }
    }

    public void setHeader(ReplyResultContent header) {
        this.header = header;
    }

    public long getLastCommentId() {
        if(items.size() > 0) {
            // Returns the id of the last loaded reply, or 0 when the list is empty.
            return items.get(items.size() - 1).id;
        }
        return 0;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public void setHighlightId(long highlightId) {
        this.highlightId = highlightId;
        // Rebinds every row so the matching reply gets its chance to blink.
        notifyDataSetChanged();
    }

    public interface OnReplyActionListener {
        void onReplyClick(ReplyCommentInfo item);
        void onLoadMore();
    }

    public void setListener(OnReplyActionListener listener) {
        this.listener = listener;
    }
}
