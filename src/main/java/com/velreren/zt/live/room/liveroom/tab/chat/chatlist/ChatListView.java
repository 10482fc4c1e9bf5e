/*
 * Chat message list that shows messages from ChatMessageCenter in a RecyclerView and holds new
 * ones back while the reader has scrolled up. Messages arriving through addMessages are shown at
 * once when the list is at its bottom; otherwise they wait in the adapter's pending list and a
 * new-message button appears. Scrolling to the bottom or tapping the button moves the pending
 * messages into the list. Attaching to a window starts ChatMessageCenter and subscribes this view,
 * detaching unsubscribes and stops it, and a welcome line is posted whenever the list is empty.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.chatlist;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.util.ScreenUtils;
import com.velreren.zt.live.room.CopyWritingManager;
import com.velreren.zt.live.room.LoginManager;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.CopyWriting;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.tab.chat.ChatMessageCenter;
import com.velreren.zt.live.room.liveroom.tab.chat.ConnectFailureHelpDialogFragment;
import com.velreren.zt.live.room.liveroom.tab.chat.chatlist.itemview.MsgItemListener;
import com.velreren.zt.live.room.liveroom.tab.chat.userview.UserInfoDialogFragment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChatListView extends FrameLayout implements NotificationCenter.NotificationObserver,
        ChatMessageCenter.MessageListener {

    private RecyclerView recyclerView;
    private TextView newMsgButton;
    private ChatListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Read only in appendMessages. While true, messages arriving at the bottom are refreshed in
     * and scrolled to; while false they are added without that step.
     */
    private boolean autoScrollEnabled = true;
    /**
     * Used to open the user info dialog, which casts it to FragmentActivity, so the view must be
     * created with such a context.
     */
    private Context context;

    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initViews builds the adapter here, so setMessageSource, setItemListener and the message
        // callbacks find it in place from construction on.
        initViews(context);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setMessageSource(MessageSource source) {
        adapter.setMessageSource(source);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zt_view_chatfrag_list, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.chat_rlv);
        newMsgButton = (TextView) findViewById(R.id.new_msg_btn);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(8), 0));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Reaching the bottom moves any pending messages into the list and refreshes it.
                // With nothing pending, the button is hidden, so after a flush the button stays
                // until the next scroll event at the bottom. Exceptions are printed and swallowed
                // so a failing scroll callback does not crash the app.
                try {
                    if(isAtBottom()){
                        if(adapter.hasPendingMessages()){
                            adapter.addMessages(adapter.getPendingMessages());
                            adapter.clearPendingMessages();
                            adapter.notifyDataSetChanged();
                        }else{
                            newMsgButton.setVisibility(View.INVISIBLE);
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
                // When every item fits (first item at 0 and last item fully visible), messages are
                // laid out from the top; otherwise stackFromEnd keeps the newest message at the
                // bottom edge. With 3 items all visible, 0 and 2 match and the flag is cleared;
                // with 20 items showing 12 to 19, it is set. The flag is only changed when it
                // differs, because this listener runs after every layout pass.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 &&
                        layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                    if(layoutManager.getStackFromEnd()) {
                        layoutManager.setStackFromEnd(false);
                    }
                } else {
                    if(!layoutManager.getStackFromEnd()) {
                        layoutManager.setStackFromEnd(true);
                    }
                }
            }
        });

        adapter = new ChatListAdapter();
        adapter.setOnItemClickListener(new OnMsgItemClickListener() {
            @Override
            public void onItemClick(View itemView, MsgInfo msgInfo, int position) {
                if(LiveRoomManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE){//vertical模式下才可显示
                    return;
                }

                if(msgInfo == null) return;
                // Messages with local type -303 open the connection-failure help dialog. Other
                // clicks need both chat room info and a current user, because their ids are passed
                // to the user info dialog.
                if(msgInfo.getLocalType() == -303){
                    ConnectFailureHelpDialogFragment.showDialog(((FragmentActivity)getContext()).getSupportFragmentManager());
                }else if(LiveRoomManager.getInstance().getChatRoomInfo() != null && LiveRoomManager.getInstance().getCurrentUser() != null) {
                    // Only these four message types open a user's info card; clicks on any other
                    // type do nothing.
                    if (msgInfo.getMsgType() == 51 || msgInfo.getMsgType() == 1000 || msgInfo.getMsgType() == 1002 || msgInfo.getMsgType() == 1001) {
                        UserInfoDialogFragment fragment = UserInfoDialogFragment.newInstance(msgInfo,
                                LiveRoomManager.getInstance().getChatRoomInfo().getRoomId(),
                                LiveRoomManager.getInstance().getCurrentUser().getUserId());
                        fragment.show(((FragmentActivity) context).getSupportFragmentManager(), "user_info");
                    }

                }
            }
        });

        recyclerView.setAdapter(adapter);

        newMsgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flushes pending messages as the scroll listener does, then jumps to the end and
                // hides the button.
                adapter.addMessages(adapter.getPendingMessages());
                adapter.clearPendingMessages();
                adapter.notifyDataSetChanged();
                recyclerView.scrollBy(0, Integer.MAX_VALUE);
                newMsgButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void setDisplayMode(int displayMode) {
        // Only mode 1 applies this compact style. The cast requires the button's parent in the
        // inflated layout to be a RelativeLayout, and the rules pin the button to the bottom-left
        // with a 12dp icon right of the text.
        if (newMsgButton != null && displayMode == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newMsgButton.getLayoutParams();
            newMsgButton.setBackgroundResource(R.drawable.bg_ffffff_r4);
            newMsgButton.setGravity(Gravity.CENTER_VERTICAL);
            newMsgButton.setTextColor(getResources().getColor(R.color.color_theme));
            newMsgButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            newMsgButton.setText(getResources().getString(R.string.more_new_message_tips));
            newMsgButton.setPadding(ScreenUtils.dp2px(8), ScreenUtils.dp2px(4), ScreenUtils.dp2px(8), ScreenUtils.dp2px(4));
            Drawable drawable = getResources().getDrawable(R.drawable.zt_ic_msg_more);
            drawable.setBounds(0, 0, ScreenUtils.dp2px(12), ScreenUtils.dp2px(12));
            newMsgButton.setCompoundDrawables(null, null, drawable, null);
            newMsgButton.setCompoundDrawablePadding(ScreenUtils.dp2px(2));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = 0;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            newMsgButton.setLayoutParams(params);
        }
    }

    public void setItemListener(MsgItemListener listener) {
        if(adapter != null){
            adapter.setItemListener(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The message center is started and subscribed before the connect and welcome
        // notifications are registered. The welcome line is then tried at once, so a list attached
        // after those notifications were posted still gets it.
        ChatMessageCenter.getInstance().start();
        ChatMessageCenter.getInstance().addListener(this);

        NotificationCenter.getInstance().addObserver(this, R.id.NID_CONNECT_CHAT_ROOM);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_SHOW_WELCOME_MSG);

        addWelcomeMessage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes each registration from onAttachedToWindow, unsubscribing from the message center
        // before stopping it.
        ChatMessageCenter.getInstance().removeListener(this);
        ChatMessageCenter.getInstance().stop();

        NotificationCenter.getInstance().removeObserver(this, R.id.NID_CONNECT_CHAT_ROOM);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_SHOW_WELCOME_MSG);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // A new chat room connection and the welcome request both retry the welcome line.
        // addWelcomeMessage skips it once the list holds any item.
        if(id == R.id.NID_CONNECT_CHAT_ROOM || id == R.id.NID_SHOW_WELCOME_MSG){
            addWelcomeMessage();
        }
    }

    private void addWelcomeMessage(){
        if(adapter == null) return;
        CopyWriting copyWriting = CopyWritingManager.getCopyWriting(LiveRoomManager.getInstance().getCopyWritingType());
        String welcomeMsg = "";
        // Live status 1 picks the live welcome template and status 0 the pre-live one. Any other
        // status leaves an empty template for CopyWriting.format, which receives the user name,
        // the anchor nickname and the live title.
        if(1 == LiveRoomManager.getInstance().getRoomInfo().getLiveDetail().getLiveStatus()){
            welcomeMsg = copyWriting.getLiveWelcomeTips();
        }else if(LiveRoomManager.getInstance().getRoomInfo().getLiveDetail().getLiveStatus() == 0){
            welcomeMsg = copyWriting.getPreLiveWelcomeTips();
        }
        String text = CopyWriting.format(welcomeMsg, LoginManager.getUserName(),
                LiveRoomManager.getInstance().getRoomInfo().getAnchorInfo().getNickName(),
                LiveRoomManager.getInstance().getRoomInfo().getLiveDetail().getTitle());
        // The line is only posted when formatting produced text and the list is empty. It is
        // marked with local type -301 and sent through ChatMessageCenter rather than straight to
        // the adapter.
        if(!TextUtils.isEmpty(text) && adapter.getItemCount() == 0) {
            MsgInfo info = new MsgInfo();
            info.setLocalType(-301);
            info.setContent(text);
            ChatMessageCenter.getInstance().postMessages(Collections.singletonList(info));
        }
    }

    @Override
    public void addMessages(List<MsgInfo> msgList) {
        appendMessages(msgList);
    }

    public void appendMessages(List<MsgInfo> msgList) {
        // Null or empty batches are dropped before any state changes.
        if (msgList == null || msgList.isEmpty()) {
            return;
        }

        if (adapter == null) {
            return;
        }


        // At the bottom, the batch joins the visible list. When the reader has scrolled up, the
        // batch is buffered as pending and the button is shown, so a reader looking at older lines
        // is not moved. For example, with the list scrolled up, three arriving messages wait in
        // the adapter until the reader scrolls down or taps the button.
        if (isAtBottom()) {
            if (autoScrollEnabled) {
                adapter.addMessagesAndRefresh(msgList);
                scrollToBottom();
            } else {
                adapter.addMessages(msgList);
            }
        } else {
            adapter.addPendingMessages(msgList);
            newMsgButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void prependMessages(List<MsgInfo> msgList) {
        insertMessages(msgList);
    }

    private void insertMessages(List<MsgInfo> msgList) {
        if (adapter != null) {
            adapter.insertMessages(msgList);
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToBottom() {
        // Scrolling by Integer.MAX_VALUE moves as far down as the content allows, landing on the
        // last item without working out its offset. The button is hidden because the reader is now
        // at the end.
        recyclerView.scrollBy(0, Integer.MAX_VALUE);
        if (newMsgButton != null && newMsgButton.getVisibility() != View.INVISIBLE) {
            newMsgButton.setVisibility(View.INVISIBLE);
        }
    }

    public void fixHeightToBottom() {
        // Makes the list wrap its content and sit against the parent's bottom, so a short list
        // hugs the bottom edge; the cast requires a RelativeLayout parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        recyclerView.setLayoutParams(params);
    }

    private boolean isAtBottom() {
        // True when the list cannot scroll further down. This also holds when all content fits
        // without scrolling, so a short list always counts as at the bottom.
        return !ViewCompat.canScrollVertically(recyclerView, 1);
    }

}
