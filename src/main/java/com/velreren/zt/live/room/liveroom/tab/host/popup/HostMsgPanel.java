/*
 * Shows a list of host messages inside an inflated panel, with an empty or error view, a "view
 * more" jump button and an entry that opens a reply-history dialog. Each time the view is
 * attached, it fetches messages from HostMsgManager and registers as its listener, so inserts,
 * removals, selections and full resets reach the adapter. Detaching unregisters the panel and
 * nulls the adapter, and every callback checks for that null, so late results are dropped. The
 * scroll listener records scrollPosition, and showHistoryList uses it to restore the list position
 * after a fetch.
 */
package com.velreren.zt.live.room.liveroom.tab.host.popup;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.host.HostMsgAdapter;
import com.velreren.zt.live.room.liveroom.host.HostMsgManager;
import com.velreren.zt.live.room.liveroom.tab.host.reply.McCommentStateManager;
import com.velreren.zt.live.room.liveroom.tab.host.reply.ReplyHistoryDialogFragment;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.util.DrawableUtils;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.ThemeUtils;

import java.util.List;
import java.util.Map;

public class HostMsgPanel extends LinearLayout implements HostMsgManager.FansEventListener, NotificationCenter.NotificationObserver {
    private RecyclerView recyclerView;
    private HostMsgAdapter adapter;
    private ImageView emptyImage;
    private TextView emptyText;
    private View emptyContainer;
    private View emptyRetry;
    /**
     * Shown when a message arrives or is selected while the list is scrolled past its headers;
     * hidden when tapped or when scrolling brings the first item after the headers back into view.
     */
    private View viewMore;

    private ImageView historyArrow;
    private TextView historyText;
    private View historyContainer;

    /**
     * First visible adapter position, recorded each time scrolling settles; the getter and setter
     * let a caller read it and seed it before the next fetch restores it.
     */
    private int scrollPosition = 0;

    private OnClickListener closeListener;

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setCloseListener(OnClickListener listener) {
        closeListener = listener;
    }

    public void setScrollPosition(int postion) {
        scrollPosition = postion;
    }

    public HostMsgPanel(Context context) {
        this(context, null);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // Only the reply-history notification is handled; it refreshes the history entry's badge,
        // style and visibility.
        if (id == R.id.NID_UPDATE_REPLY_HISTORY) {
            refreshHistoryEntry();
        }
    }

    public HostMsgPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Neutral look for the history entry, used when there is no unseen reply count and right after
     * the dialog is opened.
     */
    private void applyDefaultHistoryStyle() {
        historyText.setText(R.string.goto_history_title);
        ThemeUtils.setTxtColor1(historyText);
        historyContainer.setBackground(DrawableUtils.solidRoundRect(getResources().getColor(R.color.color_1A000000), DensityUtils.dpToPx(15.0F)));
        historyArrow.setColorFilter(ThemeUtils.getAppTheme().getTxtColor1(), PorterDuff.Mode.SRC_IN);
    }

    public HostMsgPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The notification observer is registered here, in the constructor, but removed in
        // onDetachedFromWindow rather than re-added on attach.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_UPDATE_REPLY_HISTORY);
        LayoutInflater.from(context).inflate(R.layout.zt_player_landscape_host_msg, this, true);
        recyclerView = findViewById(R.id.panel_list);
        historyContainer = findViewById(R.id.container_history);

        historyText = findViewById(R.id.tv_history);
        historyArrow = findViewById(R.id.img_history_arrow);
        // Must run after historyContainer, historyText and historyArrow are looked up, because
        // refreshHistoryEntry dereferences all three.
        refreshHistoryEntry();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        findViewById(R.id.close_area).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });

        adapter = new HostMsgAdapter(recyclerView, 3);

        // While the adapter's popup is open the panel turns INVISIBLE, which keeps its layout
        // space, and it turns visible again when the popup hides.
        adapter.setPopupListener(new HostPopupCallback() {
            @Override
            public void onHide() {
                HostMsgPanel.this.setVisibility(VISIBLE);
            }

            @Override
            public void onShow() {
                HostMsgPanel.this.setVisibility(INVISIBLE);
            }
        });

        recyclerView.setAdapter(adapter);
        viewMore = findViewById(R.id.tv_view_more);
        viewMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard keeps the cast-free getLayoutManager call below from throwing if the list
                // has no layout manager.
                if (recyclerView == null || recyclerView.getLayoutManager() == null) {
                    return;
                }
                viewMore.setVisibility(View.GONE);
                // Jumps to the first item after the headers; with one header, for example, it
                // scrolls to position 1.
                recyclerView.getLayoutManager().scrollToPosition(adapter.getHeaderCount());
            }
        });

        emptyContainer = findViewById(R.id.panel_empty);
        emptyImage = findViewById(R.id.panel_empty_img);
        emptyText = findViewById(R.id.panel_empty_text);
        emptyRetry = findViewById(R.id.panel_empty_retry);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Saving only when idle avoids storing positions taken mid-fling. The cast relies
                // on the LinearLayoutManager set above.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) HostMsgPanel.this.recyclerView.getLayoutManager();
                    scrollPosition = layoutManager.findFirstVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (viewMore != null && viewMore.getVisibility() == View.VISIBLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        // With headerCount 1, a first visible position of 0 or 1 means the first
                        // item is back on screen, so the button is no longer needed.
                        if (firstVisibleItem <= adapter.getHeaderCount()) {
                            viewMore.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });

        StatsReporter.BlockClickBuilder statsBuilder = new StatsReporter.BlockClickBuilder();
        statsBuilder.setRpage("full_screen");
        statsBuilder.setBlock("host_layer");
        StatsReporter.reportAction(statsBuilder.build());
    }

    private void refreshHistoryEntry() {
        // Visibility follows the MC comment switch, so the entry can be hidden even when replies
        // are waiting.
        historyContainer.setVisibility(LiveRoomManager.getInstance().getSwitcher().isMCCommentEnable() ? View.VISIBLE : View.GONE);
        final int count = McCommentStateManager.getInstance().getCount();
        // A positive count, for example 3, is formatted into the new_history_count string and
        // drawn in the highlighted button style; zero or less falls back to the default style.
        if (count > 0) {
            historyText.setText(historyText.getContext().getResources().getString(R.string.new_history_count, count));
            ThemeUtils.setBtStyle2(historyText);
            historyContainer.setBackground(DrawableUtils.solidRoundRect(getResources().getColor(R.color.color_1000cc36), DensityUtils.dpToPx(15.0F)));
            historyArrow.setColorFilter(ThemeUtils.getAppTheme().getBtTxtColor2(), PorterDuff.Mode.SRC_IN);
        } else {
            applyDefaultHistoryStyle();
        }

        // A new listener is set on every refresh and replaces the previous one.
        historyContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only inside SimpleLiveRoomActivity, whose support FragmentManager is needed
                // to show the dialog. A logged-out user is sent to login, and the count and style
                // stay unchanged.
                if (v.getContext() instanceof SimpleLiveRoomActivity) {
                    if (!LoginHelper.isLoggedIn()) {
                        LoginHelper.login(v.getContext());
                        return;
                    }
                    // The unseen count and its highlight are cleared before the dialog opens. The
                    // panel hides itself and becomes visible again only through the dismiss
                    // listener's onHide.
                    McCommentStateManager.getInstance().setCount(0);
                    applyDefaultHistoryStyle();
                    setVisibility(View.INVISIBLE);
                    ReplyHistoryDialogFragment dialogFragment = new ReplyHistoryDialogFragment();
                    dialogFragment.setDismissListener(new HostPopupCallback() {
                        @Override
                        public void onHide() {
                            HostMsgPanel.this.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onShow() {

                        }
                    });
                    dialogFragment.show(
                            ((SimpleLiveRoomActivity) v.getContext()).getSupportFragmentManager(),
                            "ReplyHistoryDialog"
                    );
                }
            }
        });
    }

    @Override
    public void onMessageRemoved(String msgId) {
        if (adapter != null) {
            adapter.removeMessage(msgId);
        }
    }

    @Override
    public void onMessageSelected(String msgId) {
        if (adapter != null) {
            adapter.setSelectedMsgId(msgId);

            // A first visible position greater than the header count means the list is scrolled
            // away from the top items. For example, with headerCount 1 and firstVisible 4 the
            // "view more" button appears.
            int headerCount = adapter.getHeaderCount();
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            if (firstVisibleItem > headerCount) {
                viewMore.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh fetch runs on every attach. onNext skips the result if detach has already nulled
        // the adapter, and a failure shows the error variant of the empty view.
        HostMsgManager.getInstance().fetchMessages(false).subscribe(new ApiObserver<List<HostMsgData.HostMsg>>() {
            @Override
            public void onNext(List<HostMsgData.HostMsg> messages) {
                if (adapter != null) {
                    showHistoryList(messages, HostMsgManager.getInstance().getRoomCode());
                }
            }

            @Override
            public void onError(APIException e) {
                showEmptyState(true);
            }
        });
        // Live message events are received only from this point until detach.
        HostMsgManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the adapter makes the pending fetch result and any later manager callbacks
        // no-ops through their null checks.
        adapter = null;
        HostMsgManager.getInstance().removeListener(this);

        NotificationCenter.getInstance().removeObserver(this, R.id.NID_UPDATE_REPLY_HISTORY);

        if (recyclerView != null) {
            // Clearing the RecyclerView's adapter releases its reference to the adapter and the
            // adapter's views.
            recyclerView.setAdapter(null);
        }
    }

    private void showHistoryList(List<HostMsgData.HostMsg> messages, String roomCode) {
        // A null or empty list shows the plain empty state, not the error state.
        if (messages == null || messages.size() == 0) {
            showEmptyState(false);
        } else {
            emptyContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setMessages(messages, roomCode);

            if (messages.size() > 0) {
                // A saved position of 0, or -1 (NO_POSITION, which findFirstVisibleItemPosition
                // returns when nothing is visible), scrolls to the top; a saved 7 restores
                // position 7.
                if (scrollPosition > 0) {
                    recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
                } else {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            }
        }
    }

    /**
     * Callers must ensure the adapter is non-null. The empty view is hidden even if the list was
     * empty before this insert.
     */
    private void appendMessage(HostMsgData.HostMsg message) {
        emptyContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.insertMessage(message);

        int headerCount = adapter.getHeaderCount();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // Same rule as onMessageSelected: the user is shown the button only when scrolled past the
        // headers, and is not moved to the new message.
        if (firstVisibleItem > headerCount) {
            viewMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the error variant shows the retry view; the plain empty variant hides it.
     */
    private void showEmptyState(boolean error) {
        emptyContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        if (error) {
            emptyText.setText(R.string.page_load_err);
            emptyImage.setImageResource(R.drawable.network_error);
            emptyRetry.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(R.string.host_msg_empty);
            emptyImage.setImageResource(R.drawable.page_empty);
            emptyRetry.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessageInserted(HostMsgData.HostMsg message) {
        if (adapter != null) {
            appendMessage(message);
        }
    }

    /**
     * Updates the adapter only. Unlike showHistoryList, it neither switches the empty view nor
     * restores the scroll position.
     */
    @Override
    public void onMessagesSet(List<HostMsgData.HostMsg> messages, String roomCode) {
        if (adapter != null) {
            adapter.setMessages(messages, roomCode);
        }
    }
}
