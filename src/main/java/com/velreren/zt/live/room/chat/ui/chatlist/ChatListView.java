/*
 * Chat list widget that listens to ChatManager while attached and filters each incoming batch.
 * When the list is at the bottom, new messages are appended; otherwise they are parked in the
 * adapter's pending queue and a new-message button is shown. Reaching the bottom again, or tapping
 * the button, flushes the pending messages into the list. A global-layout listener turns
 * stack-from-end on only when the items overflow, so a short list sits at the top. Row clicks open
 * dialogs chosen by message type, and public setters change the style, filter, fading, button look
 * and welcome text.
 */
package com.velreren.zt.live.room.chat.ui.chatlist;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.chat.ChatRoomHelper;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.R;
import com.velreren.zt.live.room.liveroom.tab.chat.ConnectFailureHelpDialogFragment;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatItemStyle;
import com.velreren.zt.live.room.liveroom.tab.chat.userview.UserInfoDialogFragment;
import com.velreren.zt.live.widgets.FadingRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChatListView extends FrameLayout implements ChatManager.MsgListener {
    protected TextView newMsgButton;
    private FadingRecyclerView recyclerView;
    protected ChatListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Context context;

    /**
     * When false, messages arriving at the bottom are appended through addRecentMessages without
     * scrolling.
     */
    protected boolean autoScroll = true;

    private String welcomeMsg;

    /**
     * The default filter keeps messages with no extra info or a target id of 0; setMsgFilter(null)
     * turns filtering off, because showMessages checks for null.
     */
    private MsgFilter msgFilter = new MsgFilter() {
        @Override
        public boolean filter(MsgInfo msg) {
            return msg.getExtraInfo() == null || msg.getExtraInfo().getTargetId() == 0;
        }
    };

    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zt_chat_view_chatfrag_list, this, true);
        recyclerView = findViewById(R.id.chat_rlv);
        newMsgButton = findViewById(R.id.new_msg_btn);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Gives each item an 8dp gap above it and none at the left.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(8.0F), 0));
        disableItemAnimations(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                try {
                    // When the user scrolls back to the bottom, pending messages are flushed in;
                    // the button is hidden only when nothing is pending.
                    if (isAtBottom()) {
                        if (adapter.hasPending()) {
                            adapter.addRecentMessages(adapter.getPendingMessages());
                            adapter.clearPending();
                            // A full refresh is needed because addRecentMessages sends no
                            // notifications.
                            adapter.notifyDataSetChanged();
                        } else {
                            newMsgButton.setVisibility(INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // True only when every item is fully visible; on an empty list the first position
                // is NO_POSITION, so the else branch runs.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                        && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                    if (layoutManager.getStackFromEnd()) {
                        layoutManager.setStackFromEnd(false);
                    }
                } else if (!layoutManager.getStackFromEnd()) {
                    // The getStackFromEnd guard makes the switch and scroll happen once when the
                    // list starts to overflow, not on every layout pass.
                    layoutManager.setStackFromEnd(true);
                    scrollToBottom();
                }
            }
        });

        adapter = new ChatListAdapter();
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, MsgInfo msgInfo, int position) {
                // A click does nothing unless an interaction checker exists, allows interaction,
                // and the message is non-null.
                if (ChatRoomHelper.getInteractionChecker() == null) {
                    return;
                }
                if (!ChatRoomHelper.getInteractionChecker().canInteract()) {
                    return;
                }
                if (msgInfo == null) {
                    return;
                }
                if (msgInfo.getMsgType() == -303) {
                    // This cast, and the one on the context field below, require the view to be
                    // hosted in a FragmentActivity.
                    ConnectFailureHelpDialogFragment.showDialog(((FragmentActivity) getContext()).getSupportFragmentManager());
                } else {
                    // These are the item types the default factory maps to MsgChatTextView,
                    // MsgEnterRoomTextView, MsgBanView, MsgAdminView and MsgGiftTextView; clicks
                    // on any other type are ignored.
                    if (msgInfo.getItemType() == 51
                            || msgInfo.getItemType() == 1000
                            || msgInfo.getItemType() == 1002
                            || msgInfo.getItemType() == 1001
                            || msgInfo.getItemType() == 2000) {
                        UserInfoDialogFragment
                                .newInstance(msgInfo, ChatRoomHelper.getRoomInfo().getRoomId(),
                                        ChatRoomHelper.getRoomInfo().getProgramId())
                                .show(((FragmentActivity) context).getSupportFragmentManager(), "user_info");
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);

        newMsgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The messages are added before clearPending, since the pending list passed in is
                // the same live list that clearPending empties.
                adapter.addRecentMessages(adapter.getPendingMessages());
                adapter.clearPending();
                adapter.notifyDataSetChanged();
                scrollToBottom();
            }
        });
    }

    protected boolean isAtBottom() {
        // Scrolling downward (direction 1) being impossible means no content remains below the
        // viewport.
        return !ViewCompat.canScrollVertically(recyclerView, 1);
    }

    public void alignRecyclerToBottom() {
        // The cast requires the recycler's layout params to be RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        recyclerView.setLayoutParams(layoutParams);
    }

    @Override
    public void onMessagesAdded(List<MsgInfo> msgs) {
        showMessages(msgs);
    }

    public void showMessages(List<MsgInfo> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        if (msgFilter != null) {
            // Filtered into a new list, so the caller's list is left unchanged.
            List<MsgInfo> msgs = new ArrayList<>();
            for (MsgInfo msg : messages) {
                if (msgFilter.filter(msg)) {
                    msgs.add(msg);
                }
            }
            messages = msgs;
        }

        if (messages.isEmpty()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // The bottom check runs before anything is added, because the new rows would otherwise
        // push the list off the bottom.
        if (isAtBottom()) {
            if (autoScroll) {
                adapter.addMessages(messages);
                scrollToBottom();
            } else {
                adapter.addRecentMessages(messages);
                adapter.notifyDataSetChanged();
            }
        } else {
            //不在底部时先缓存新消息，并显示新消息按钮
            adapter.cachePending(messages);
            newMsgButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onMessagesRemoved(List<MsgInfo> msgs) {
        removeMessages(msgs);
    }

    /**
     * The adapter's remove sends no notification, so the whole list is refreshed here.
     */
    private void removeMessages(List<MsgInfo> msgs) {
        if (adapter != null) {
            adapter.removeMessages(msgs);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed on detach, so messages arrive only while the view is
        // attached.
        ChatManager.getInstance().addMsgListener(this);
        showWelcomeMessage();
    }

    /**
     * Posts the welcome text only when it is set and the list is empty. It goes through
     * ChatManager, so it comes back through onMessagesAdded and passes the same filter and bottom
     * logic as any other message. setWelMsg must be called before attach for it to appear then.
     */
    public void showWelcomeMessage() {
        if (adapter == null) {
            return;
        }
        if (TextUtils.isEmpty(welcomeMsg)) {
            return;
        }
        if (adapter.getItemCount() != 0) {
            return;
        }
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.setMsgType(-301);
        msgInfo.setContent(welcomeMsg);
        List<MsgInfo> messages = new ArrayList<>();
        messages.add(msgInfo);
        ChatManager.getInstance().postMessages(messages);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ChatManager.getInstance().removeMsgListener(this);
    }


    public void setItemViewConfig(ChatItemStyle config) {
        if (adapter != null) {
            adapter.setItemViewConfig(config);
        }
    }

    public void setMoreBtnColor(@ColorInt int color) {
        if (newMsgButton != null
                && newMsgButton.getBackground() != null) {
            // mutate lets the tint change this button's drawable without changing other users of
            // the same drawable state.
            Drawable drawable = newMsgButton.getBackground().mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            newMsgButton.setBackground(drawable);
        }
    }

    public void setMoreBtnStyle(int moreStyle) {
        if (newMsgButton == null) {
            return;
        }
        // Only styles 1 and 3 restyle the button; style 1 also pins it to the left, and any other
        // value leaves it unchanged.
        if (moreStyle == 1 || moreStyle == 3) {
            // The cast requires the button's layout params to be RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newMsgButton.getLayoutParams();
            newMsgButton.setBackgroundResource(R.drawable.zt_chat_bg_ffffff_r4);
            newMsgButton.setGravity(Gravity.CENTER_VERTICAL);
            newMsgButton.setTextColor(getResources().getColor(R.color.zt_color_theme));
            newMsgButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
            newMsgButton.setText(getResources().getString(R.string.more_new_message_tips));
            newMsgButton.setPadding(DensityUtils.dp2px(8.0F), DensityUtils.dp2px(4.0F),
                    DensityUtils.dp2px(8.0F), DensityUtils.dp2px(4.0F));
            Drawable drawable = getResources().getDrawable(R.drawable.zt_chat_ic_msg_more);
            drawable.setBounds(0, 0, DensityUtils.dp2px(12.0F), DensityUtils.dp2px(12.0F));
            newMsgButton.setCompoundDrawables(null, null, drawable, null);
            newMsgButton.setCompoundDrawablePadding(DensityUtils.dp2px(2.0F));
            if (moreStyle == 1) {
                // addRule only adds rules, so rules set earlier on these params stay in force.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = 0;
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            newMsgButton.setLayoutParams(layoutParams);
        }
    }

    private void disableItemAnimations(RecyclerView rlv) {
        if (rlv == null || rlv.getItemAnimator() == null) {
            return;
        }
        if (rlv.getItemAnimator() instanceof SimpleItemAnimator) {
            //禁止默认动画
            ((SimpleItemAnimator) rlv.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // Zero durations make inserts, removals and moves appear instantly.
        rlv.getItemAnimator().setChangeDuration(0);
        rlv.getItemAnimator().setMoveDuration(0);
        rlv.getItemAnimator().setAddDuration(0);
        rlv.getItemAnimator().setRemoveDuration(0);
    }


    public void scrollToBottom() {
        if (layoutManager != null && adapter != null) {
            layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, Integer.MIN_VALUE);
        }
        if (newMsgButton != null) {
            // Hides the button after every scroll to the bottom, since no pending messages should
            // be left unseen there.
            if (newMsgButton.getVisibility() != View.INVISIBLE) {
                newMsgButton.setVisibility(View.INVISIBLE);
            }
        }

    }

    public void clearMessages() {
        if (adapter != null) {
            adapter.clearAll();
        }
    }

    public void setMsgFilter(MsgFilter msgFilter) {
        this.msgFilter = msgFilter;
    }

    public interface MsgFilter {
        boolean filter(MsgInfo msgInfo);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        // This replaces the built-in listener set in initViews, so its dialog handling no longer
        // runs.
        adapter.setItemClickListener(listener);
    }

    public void setRecyclerViewFading(int length) {
        recyclerView.setFading(length);
    }

    public void setWelMsg(String welMsg) {
        // Only stored here; it is read by showWelcomeMessage.
        this.welcomeMsg = welMsg;
    }
}
