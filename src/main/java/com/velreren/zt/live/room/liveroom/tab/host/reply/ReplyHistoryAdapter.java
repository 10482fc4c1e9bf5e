/*
 * Lists reply history entries of three kinds: comments, praises and a single divider row.
 * appendItems adds pages of entries and, while a pending sequence number is set, inserts the
 * divider just before the entry that carries it. onCreateViewHolder picks a layout from the
 * entry's type and hands each holder the dark-mode flag, which fixes its colors at creation. bind
 * then fills the views and stores the entry as the row's tag. Row taps come back to the adapter's
 * onClick, which passes the tagged entry to the OnReplyClickListener.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.TimeFormatUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyHistoryItem;
import com.velreren.zt.live.room.util.DrawableUtils;
import com.velreren.zt.live.room.util.ImageLoader;
import com.velreren.zt.live.room.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class ReplyHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{
    /**
     * View types returned by getItemViewType. TYPE_SPACE is only created by appendItems for the
     * divider; the other two come from the entries' own type.
     */
    private static final int        TYPE_SPACE       = -1;
    private static final int        TYPE_COMMENT     = 0;
    private static final int        TYPE_PRAISE      = 1;

    /**
     * Sequence number the divider goes before; null or empty means no divider is pending. It is
     * cleared once the divider is placed, so each setting inserts at most one divider.
     */
    private String                  pendingSeqNo     = null;
    private List<ReplyHistoryItem>  items            = new ArrayList<>();
    /**
     * Read only when holders are created, so it must be set before the list is first shown;
     * holders that already exist keep their colors.
     */
    private boolean                 darkMode         = false;
    private OnReplyClickListener    onReplyClickListener = null;

    /**
     * The context is not kept; layouts are inflated from the parent's context.
     */
    public ReplyHistoryAdapter(Context context)
    {
    }

    public void setDarkMode(boolean darkMode)
    {
        this.darkMode = darkMode;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The entry's own type selects the holder, so only TYPE_COMMENT, TYPE_PRAISE and the
        // divider value produce a row.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // Divider rows have nothing to bind.
        if (holder == null || holder instanceof SpaceViewHolder)
            return;

        if (holder instanceof CommentViewHolder)
            ((CommentViewHolder)holder).bind(items.get(position));
        else if (holder instanceof PraiseViewHolder)
            ((PraiseViewHolder)holder).bind(items.get(position));
    }

    @Override
    public void onClick(View v)
    {
        // The tag is the entry stored by bind; a row bound with a null entry has a null tag and is
        // ignored.
        if (null != onReplyClickListener && null != v.getTag() && v.getTag() instanceof ReplyHistoryItem)
            onReplyClickListener.onReplyClick((ReplyHistoryItem)v.getTag());
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder
    {
        private SimpleDraweeView    avatarView      = null;
        private TextView            nicknameView    = null;
        private TextView            commentHintView = null;
        private TextView            commentView     = null;
        private TextView            timeView        = null;
        private TextView            contentView     = null;
        private View                lineView        = null;

        /**
         * Colors are fixed here from darkMode. Light mode uses the app theme colors, while dark
         * mode only gives the content box a fixed-color rounded background with a 4 dp radius.
         */
        public CommentViewHolder(@NonNull View itemView, boolean darkMode)
        {
            super(itemView);

            avatarView = itemView.findViewById(R.id.drawee_avatar);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            commentHintView = itemView.findViewById(R.id.tv_comment_hint);
            commentView = itemView.findViewById(R.id.tv_comment);
            timeView = itemView.findViewById(R.id.tv_time);
            contentView = itemView.findViewById(R.id.tv_content);
            lineView = itemView.findViewById(R.id.line);

            if (!darkMode)
            {
                ThemeUtils.setTxtColor3(nicknameView);
                ThemeUtils.setTxtColor2(commentHintView);
                ThemeUtils.setTxtColor1(commentView);
                ThemeUtils.setTxtColor2(timeView);
                ThemeUtils.setTxtColor2(contentView);
                ThemeUtils.setLineColorBackground(lineView);
                ThemeUtils.setBgColor3Background(contentView, 4f);
            }
            else
                contentView.setBackground(DrawableUtils.solidRoundRect(
                        contentView.getContext().getResources().getColor(R.color.zt_theme_bg_3), DensityUtils.dpToPx(4f)));
        }

        public void bind(ReplyHistoryItem item)
        {
            // Set before the null check, so a recycled row given a null entry drops its old tag
            // and cannot report a stale entry.
            itemView.setTag(item);
            if (null == item)
                return;

            String iconUrl = null;
            // Cleared first so a recycled row shows no old name when there is no usable operator;
            // only the first operator's name and icon are used.
            nicknameView.setText(null);
            if (null != item.getOperators() && 0 < item.getOperators().size())
            {
                ReplyHistoryItem.Operators operator = item.getOperators().get(0);
                if (null != operator)
                {
                    iconUrl = operator.getIcon();
                    nicknameView.setText(operator.getNickName());
                }
            }

            // iconUrl stays null when there is no operator or the first one is null.
            ImageLoader.loadImageWithPlaceholder(avatarView, iconUrl, R.drawable.zt_chat_default_user_img);
            commentView.setText(item.getContent());
            contentView.setText(item.getReplyContent());
            // opTime is in seconds and is turned into milliseconds as a long.
            timeView.setText(TimeFormatUtils.formatDateTime(timeView.getContext(), item.getOpTime() * 1000L));
        }
    }

    public static class PraiseViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Four slots, matching the four avatar views in the praise layout.
         */
        private SimpleDraweeView[]  avatars          = new SimpleDraweeView[4];
        private TextView            nicknameView     = null;
        private TextView            praiseHintView   = null;
        private TextView            praiseTotalView  = null;
        private TextView            timeView         = null;
        private TextView            contentView      = null;
        private View                lineView         = null;

        public PraiseViewHolder(@NonNull View itemView, boolean darkMode)
        {
            super(itemView);

            avatars[0] = itemView.findViewById(R.id.drawee_avatar1);
            avatars[1] = itemView.findViewById(R.id.drawee_avatar2);
            avatars[2] = itemView.findViewById(R.id.drawee_avatar3);
            avatars[3] = itemView.findViewById(R.id.drawee_avatar4);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            praiseHintView = itemView.findViewById(R.id.tv_praise_hint);
            praiseTotalView = itemView.findViewById(R.id.tv_praise_total);
            timeView = itemView.findViewById(R.id.tv_time);
            contentView = itemView.findViewById(R.id.tv_content);
            lineView = itemView.findViewById(R.id.line);

            if (!darkMode)
            {
                ThemeUtils.setTxtColor1(nicknameView);
                ThemeUtils.setTxtColor2(praiseHintView);
                ThemeUtils.setTxtColor2(praiseTotalView);
                ThemeUtils.setTxtColor2(timeView);
                ThemeUtils.setTxtColor2(contentView);
                ThemeUtils.setLineColorBackground(lineView);
                ThemeUtils.setBgColor3Background(contentView, 4f);
            }
            else
                contentView.setBackground(DrawableUtils.solidRoundRect(
                        contentView.getContext().getResources().getColor(R.color.zt_theme_bg_3), DensityUtils.dpToPx(4f)));

        }

        public void bind(ReplyHistoryItem item)
        {
            itemView.setTag(item);

            if (null == item)
                return;

            // All slots are hidden first, then one is shown for each non-null operator, up to
            // four.
            for (SimpleDraweeView avatar : avatars)
                avatar.setVisibility(View.GONE);
            nicknameView.setText(null);
            if (null != item.getOperators())
            {
                StringBuilder nicknames = new StringBuilder();
                int index = 0;
                for (ReplyHistoryItem.Operators operators : item.getOperators())
                {
                    // Null operators are skipped and do not use up a slot.
                    if (null == operators)
                        continue;

                    // The separator goes only between names. Example: six operators A to F give
                    // "A、B、C、D" and four avatars, because the loop stops after the fourth operator
                    // shown, so the last two names are left out.
                    if (0 < nicknames.length())
                        nicknames.append("、");
                    nicknames.append(operators.getNickName());

                    avatars[index].setVisibility(View.VISIBLE);
                    ImageLoader.loadImageWithPlaceholder(avatars[index], operators.getIcon(),
                            R.drawable.zt_chat_default_user_img);
                    // at most four avatars are shown
                    if (3 < ++index)
                        break;
                }
                nicknameView.setText(nicknames.toString());
            }

            // A count of exactly one gets the singular hint; any other count, zero included, is
            // formatted into the plural hint.
            if (1 == item.getOperCount())
                praiseHintView.setText(R.string.reply_history_item_praise_hint);
            else
                praiseHintView.setText(praiseHintView.getContext().getResources().
                        getString(R.string.reply_history_item_praise_hints, item.getOperCount()));
            // The total comes from the entry's like count, not from the number of operators
            // listed.
            praiseTotalView.setText(praiseHintView.getContext().getResources().
                    getString(R.string.reply_history_item_praise_total, item.getLikes()));

            contentView.setText(item.getReplyContent());
            timeView.setText(TimeFormatUtils.formatDateTime(timeView.getContext(), item.getOpTime() * 1000L));
        }
    }

    public static class SpaceViewHolder extends RecyclerView.ViewHolder
    {
        private TextView hintView = null;

        /**
         * In dark mode the hint keeps the color set in its layout.
         */
        public SpaceViewHolder(@NonNull View itemView, boolean darkMode)
        {
            super(itemView);
            hintView = itemView.findViewById(R.id.tv_hint);

            if (!darkMode)
            {
                ThemeUtils.setTxtColor1(hintView);
            }
        }
    }

    public void setOnReplyClickListener(OnReplyClickListener listener)
    {
        onReplyClickListener = listener;
    }

    public void setPendingSeqNo(String seqNo)
    {
        pendingSeqNo = seqNo;
    }

    /**
     * Adds a page of entries, then refreshes the whole list. With no pending number the page is
     * added as is. If the list is empty and the page starts with the pending entry, nothing
     * precedes it, so no divider is added. Otherwise a divider goes before the first entry that
     * matches. Example: pending s5 and page [s3, s4, s5, s6] give s3, s4, divider, s5, s6. If no
     * entry matches, the number stays pending for later pages.
     */
    public void appendItems(List<ReplyHistoryItem> newItems)
    {
        if (null == newItems || 0 == newItems.size())
            return;

        if (TextUtils.isEmpty(pendingSeqNo))
            items.addAll(newItems);
        else if (0 == items.size() && TextUtils.equals(pendingSeqNo, newItems.get(0).getSeqNo()))
        {
            pendingSeqNo = null;
            items.addAll(newItems);
        }
        else
        {
            for(ReplyHistoryItem item : newItems)
            {
                if (TextUtils.equals(pendingSeqNo, item.getSeqNo()))
                {
                    // The divider is a bare entry with only its type set; onBindViewHolder skips
                    // its holder.
                    ReplyHistoryItem space = new ReplyHistoryItem();
                    space.setType(TYPE_SPACE);
                    items.add(space);
                    pendingSeqNo = null;
                }
                items.add(item);
            }
        }

        // A full data-change notice covers both the appended entries and any divider placed among
        // them.
        notifyDataSetChanged();
    }

    public interface OnReplyClickListener
    {
        void onReplyClick(ReplyHistoryItem item);
    }

    /**
     * Comment and praise rows get the adapter as click listener; divider rows do not, so they
     * never report taps. Any other view type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view;
        @NonNull LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (TYPE_SPACE == viewType)
        {
            view = inflater.inflate(R.layout.zt_layout_item_reply_space, parent, false);
            return new SpaceViewHolder(view, darkMode);
        }
        else if (TYPE_COMMENT == viewType)
        {
            view = inflater.inflate(R.layout.zt_layout_item_reply_comment, parent, false);
            view.setOnClickListener(this);
            return new CommentViewHolder(view, darkMode);
        }
        else if (TYPE_PRAISE == viewType)
        {
            view = inflater.inflate(R.layout.zt_layout_item_reply_praise, parent, false);
            view.setOnClickListener(this);
            return new PraiseViewHolder(view, darkMode);
        }

        return null;
    }
}
