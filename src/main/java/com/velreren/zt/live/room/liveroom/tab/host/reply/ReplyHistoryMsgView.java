/*
 * Lists the reply history for the current live track, one page of up to 20 items per request, and
 * loads more only on pull-up. Paging uses a string cursor: the history id of the last item
 * received, empty before the first page. Building the view resets the stored unread reply count to
 * 0 and dispatches a reply-history notification, so other listeners can update. Nothing is fetched
 * until loadHistory is called; until then the loading state shows.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ReplyApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyHistoryInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.widget.ProgressContent;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.widgets.ptr.internal.PtrAbstractLayout;
import com.velreren.zt.live.widgets.ptr.widget.PtrSimpleRecyclerView;

import io.reactivex.Observable;

import org.teldetix.video.util.NetworkUtils;

public class ReplyHistoryMsgView extends FrameLayout {

    private ProgressContent progressContent = null;
    private PtrSimpleRecyclerView recyclerView = null;
    private ReplyHistoryAdapter adapter = null;
    /**
     * Paging cursor; empty means nothing has been loaded yet, which also marks the first page.
     */
    private String lastHistoryId = "";

    public ReplyHistoryMsgView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * The adapter is created in init from every constructor, so these setters apply whenever the
     * view has been constructed.
     */
    public void setOnMsgClickCallback(ReplyHistoryAdapter.OnReplyClickListener callbac) {
        if (adapter != null)
            adapter.setOnReplyClickListener(callbac);
    }

    public void setThemeStyle(boolean isDarkMode) {
        if (adapter != null)
            adapter.setDarkMode(isDarkMode);
    }

    private void init(Context context) {
        inflate(context, R.layout.zt_reply_history_msg_view, this);
        progressContent = findViewById(R.id.progress_content);
        progressContent.showLoading();
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new ReplyHistoryAdapter(getContext());

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                loadHistory();
            }

            @Override
            public void onRefresh() {
            }

        });
        //进入回收消息记录,才清空消息数
        McCommentStateManager.getInstance().setCount(0);
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_UPDATE_REPLY_HISTORY);
    }

    public ReplyHistoryMsgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReplyHistoryMsgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void loadHistory() {
        // When offline, the progress view is made visible again with its error state and no
        // request is sent.
        if (NetworkUtils.isOffNetWork(getContext())) {
            progressContent.setVisibility(View.VISIBLE);
            progressContent.showError();
            return;
        }
        long liveTrackId = LiveRoomManager.getInstance().getLiveTrackId();
        Observable<ReplyHistoryInfo> observable = ApiServiceFactory.create(ReplyApi.class).getCommentHistory(liveTrackId, lastHistoryId, 20)
                .compose(new ApiServiceFactory.ResponseTransformer<>());
        observable.subscribe(new ApiObserver<ReplyHistoryInfo>() {
            @Override
            public void onNext(ReplyHistoryInfo replyHistoryInfo) {
                recyclerView.stop();
                if (null != replyHistoryInfo && null != replyHistoryInfo.getItems() && replyHistoryInfo.getItems().size() != 0) {
                    // Only on the first page, and only if the server returned one, the pending
                    // sequence number is passed to the adapter.
                    if (TextUtils.isEmpty(lastHistoryId) && !TextUtils.isEmpty(replyHistoryInfo.getLastSeqNo())) {//第一次加载压入pending数据
                        adapter.setPendingSeqNo(replyHistoryInfo.getLastSeqNo());
                    }

                    progressContent.setVisibility(View.GONE);
                    // Load-more stays enabled only while the server reports more remaining.
                    recyclerView.setPullLoadEnable(replyHistoryInfo.isRemaining());
                    if (null != replyHistoryInfo.getItems()) {
                        int size = replyHistoryInfo.getItems().size();
                        if (size > 0) {
                            // Advances the cursor to the last item's history id. For example, if a
                            // page ends with id "h7", the next call requests items after "h7".
                            lastHistoryId = replyHistoryInfo.getItems().get(size - 1).getHistoryId();
                        }
                        adapter.appendItems(replyHistoryInfo.getItems());
                    }
                } else {
                    // Any empty or null response shows the empty state, on later pages as well.
                    progressContent.showEmpty();
                }
            }

            @Override
            public void onFailure(APIException exception) {
                // Failure and error are handled the same way: stop the list's loading indicator
                // and show the empty state.
                recyclerView.stop();
                progressContent.showEmpty();
            }

            @Override
            public void onError(APIException exception) {
                recyclerView.stop();
                progressContent.showEmpty();
            }
        });


    }

}
