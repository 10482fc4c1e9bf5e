/*
 * Shows one top-level comment as a header with its second-level replies in a pull-to-refresh list,
 * plus a bottom like toggle and a reply input. bind sets the comment id and starts loading.
 * Refresh loads the first page and load-more passes the last reply id as a cursor. The view is
 * also the input window's MessageSender, so replies typed there go to the header or to a tapped
 * reply (replyTarget). Successful sends and like toggles set hasChanged, and on detach that
 * dispatches a host-message update notification.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ReplyApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyCommentInfo;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyResultContent;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyResultInfo;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplySendResultInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindowController;
import com.velreren.zt.live.room.liveroom.widget.ProgressContent;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.widgets.DebouncedClickListener;
import com.velreren.zt.live.widgets.ptr.internal.PtrAbstractLayout;
import com.velreren.zt.live.widgets.ptr.widget.PtrSimpleRecyclerView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

/**
 * 主播回复详情
 */

public class ReplyDetailView extends FrameLayout implements ReplyListAdapter.OnReplyActionListener, InputWindowController.MessageSender, View.OnClickListener, ProgressContent.ProgressItemClickListener {

    PtrSimpleRecyclerView recyclerView;
    ReplyListAdapter adapter;
    LinearLayoutManager layoutManager;
    ProgressContent progressContent;
    TextView likeView;
    EditText inputEdit;

    /**
     * Id of the top-level comment whose replies are listed; also used as the id for the like
     * requests.
     */
    long commentId;
    /**
     * Passed to the adapter as the highlight id.
     */
    long sourceId;
    InputWindowController inputWindow;
    /**
     * Header comment, taken from the first successful load only and kept across later refreshes.
     */
    ReplyResultContent resultContent;

    /**
     * True once a reply has been inserted locally or the like state has changed; read when the
     * view detaches.
     */
    boolean hasChanged = false;
    /**
     * Null means a reply goes to the header comment; otherwise it goes to this chosen reply.
     */
    ReplyCommentInfo replyTarget;

    public ReplyDetailView(@NonNull Context context) {
        this(context, null);
    }

    public ReplyDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplyDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        // Runs after initViews because it styles likeView, which initViews looks up.
        adjustLayout();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.zt_layout_host_reply_detail, this, true);
        // 全屏时设置padding
        if (LiveRoomManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE) {
            setPadding(DensityUtils.dp(12f), 0, 0, 0);
        } else {
            setPadding(0, 0, 0, 0);
        }

        progressContent = findViewById(R.id.progress_content);
        recyclerView = findViewById(R.id.lhrd_content);
        likeView = findViewById(R.id.tv_bottom_like);
        adapter = new ReplyListAdapter();
        adapter.setListener(this);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Refresh passes 0 to request the first page; load-more passes the adapter's last comment
        // id as the paging cursor.
        recyclerView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                loadReplies(adapter.getLastCommentId());
            }

            @Override
            public void onRefresh() {
                loadReplies(0);
            }
        });
        recyclerView.setAdapter(adapter);

        // The input window needs an Activity, looked up through any context wrappers. Without one
        // inputWindow stays null.
        Activity activity = findActivity(getContext());
        if (activity != null) {
            inputWindow = new InputWindowController(activity);
            inputWindow.setMessageSender(this);
        }

        inputEdit = findViewById(R.id.et_bottom);
        inputEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears replyTarget so the reply goes to the header. The window only opens once a
                // load has supplied the header and its user info.
                if (LoginHelper.isLoggedIn()) {
                    replyTarget = null;
                    if (null != resultContent && null != resultContent.userInfo) {
                        inputWindow.showWithHint(String.format(getContext().getString(R.string.reply_to_tlp), resultContent.userInfo.uname));
                        trackReplyDetail();
                    }
                } else {
                    LoginHelper.login(getContext());
                }
            }
        });
        // The like toggle goes through a debounced listener that delegates to this view's onClick.
        DebouncedClickListener likeClickListener = new DebouncedClickListener();
        likeClickListener.setDelegate((View.OnClickListener) this);
        likeView.setOnClickListener(likeClickListener);

        progressContent.setProgressItemClickListener(this);
    }

    /**
     * Walks the ContextWrapper chain through base contexts and returns the first Activity found.
     * It returns null when the chain ends in a context that is not a wrapper.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void trackReplyDetail() {
        StatsReporter.reportRseat("replay_details", "replay");
    }

    /**
     * With no header yet, the like bar shows unselected with "0"; otherwise it mirrors the
     * header's agree flag and like count.
     */
    private void updateLikeView() {
        if (null != resultContent) {
            likeView.setSelected(resultContent.agree);
            likeView.setText(String.valueOf(resultContent.likes));
        } else {
            likeView.setSelected(false);
            likeView.setText("0");
        }

    }

    private void adjustLayout() {
        // The background colours are applied only in portrait; the like text colour is applied in
        // every orientation.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ThemeUtils.setBgColor2Background(this, 0f);
            ThemeUtils.setBgColor2Background(findViewById(R.id.ll_bottom_input), 0f);
        }
        ThemeUtils.setTxtColor2(likeView);
    }

    @Override
    public void onReplyClick(ReplyCommentInfo replyCommentInfo) {
        // Makes the tapped reply the target, so sendMessage uses its id. The tracking event is
        // reported even when the tapped item has no user info.
        if (null != replyCommentInfo && null != replyCommentInfo.userInfo) {
            replyTarget = replyCommentInfo;
            inputWindow.showWithHint(String.format(getContext().getString(R.string.reply_to_tlp), replyCommentInfo.userInfo.uname));
        }
        trackReplyDetail();
    }

    @Override
    public void onLoadMore() {
        if (null != resultContent) {
            replyTarget = null;
            inputWindow.showWithHint(String.format(getContext().getString(R.string.reply_to_tlp), resultContent.userInfo.uname));
        }
        trackReplyDetail();
    }

    @Override
    public void onRetry() {
        progressContent.showLoading();
        loadReplies(0);
    }

    @Override
    public void onReload() {
        progressContent.showLoading();
        loadReplies(0);
    }

    @Override
    public Observable sendMessage(String text, InputWindowController window) {
        long liveTrackId = LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getLiveTrackId();
        long chatId = LiveRoomManager.getInstance().getChatInfo().getChatId();
        long commentId = null == replyTarget ? resultContent.id : replyTarget.id;
        // Captured when the message is sent, so a different reply tapped before the response
        // arrives does not change which target the locally inserted item shows.
        final ReplyCommentInfo target = replyTarget;
        return ApiServiceFactory.create(ReplyApi.class)
                .sendComment(liveTrackId, chatId, commentId, text)
                .compose(new ApiServiceFactory.ResponseTransformer())
                .doOnNext(new Consumer<ReplySendResultInfo>() {
                    @Override
                    public void accept(ReplySendResultInfo replySendResultInfo) throws Exception {
                        // The reply is inserted locally only when the server asks for it.
                        // The target is the one chosen when the text was sent.
                        if (replySendResultInfo.isLocalShow()) {
                            // Switches back to content because the empty state may be showing when
                            // the first reply is added.
                            progressContent.showContent();
                            adapter.addItemToTop(replySendResultInfo.createReplyDetailComment(text, target));
                            hasChanged = true;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == likeView && null != resultContent) {
            // The new state is the opposite of the header's current agree flag. The choice of like
            // or unlike request follows from it.
            final boolean liked = !resultContent.agree;
            Observable observable;
            if (liked) {
                observable = ApiServiceFactory.create(ReplyApi.class).likeContent(commentId);
            } else {
                observable = ApiServiceFactory.create(ReplyApi.class).removeLike(commentId);
            }
            observable.compose(new ApiServiceFactory.ResponseTransformer())
                    .subscribe(new ApiObserver<ResponseBody>() {
                        @Override
                        public void onNext(ResponseBody responseBody) {
                            // Local state changes only after the server succeeds. On failure a
                            // toast is shown and the like state stays unchanged. Position 0 is
                            // refreshed because the header occupies the first row.
                            resultContent.agree = liked;
                            resultContent.likes += liked ? 1 : -1;
                            adapter.notifyItemChanged(0);
                            updateLikeView();
                            hasChanged = true;
                        }

                        @Override
                        public void onError(APIException exception) {
                            ToastUtils.show(getContext(), exception.getMessage());
                        }
                    });
        }
    }

    /**
     * secondCommentId <= 0 loads the first page and replaces the list; a positive value is the
     * cursor for appending the next page.
     */
    private void loadReplies(final long secondCommentId) {
        ApiServiceFactory.create(ReplyApi.class)
                .getSecondComments(commentId, secondCommentId, 0)
                .compose(new ApiServiceFactory.ResponseTransformer())
                .subscribe(new ApiObserver<ReplyResultInfo>() {
                    @Override
                    public void onNext(ReplyResultInfo replyResultInfo) {
                        recyclerView.stop();
                        // Only the first successful response sets the header and copies the total
                        // reply count into it. Later responses leave the header untouched.
                        if (null == resultContent) {
                            resultContent = replyResultInfo.content;
                            resultContent.replyTotalCount = replyResultInfo.totalCount;
                            adapter.setHeader(resultContent);
                            inputEdit.setHint(String.format(getResources().getString(R.string.reply_to_tlp), resultContent.userInfo.uname));
                        }
                        progressContent.showContent();

                        if (secondCommentId <= 0) {//Load First Page
                            // A first page with no comments shows the empty state. A non-empty
                            // first page re-enables pull-to-load, which an earlier error may have
                            // turned off.
                            if (null == replyResultInfo || null == replyResultInfo.comments || replyResultInfo.comments.size() == 0) {
                                progressContent.showEmpty();
                            } else {
                                adapter.setItems(replyResultInfo.comments);
                                recyclerView.setPullLoadEnable(true);
                            }
                        } else {//Load Next Page
                            if (null == replyResultInfo || null == replyResultInfo.comments || replyResultInfo.comments.size() == 0) {
                                // When the adapter already holds more than two items, an empty
                                // next page ends paging. Otherwise the empty state is shown.
                                if (adapter.getItemCount() > 2) {//Empty means no more data.
                                    recyclerView.setPullLoadEnable(false);
                                    adapter.setHasMore(false);
                                } else {
                                    progressContent.showEmpty();
                                }
                            } else {
                                adapter.addItems(replyResultInfo.comments);
                            }
                        }
                        updateLikeView();
                    }

                    @Override
                    public void onError(APIException exception) {
                        // A failure keeps the content visible if a header was loaded, and shows
                        // the error screen only when nothing was loaded. Either way, load-more is
                        // switched off.
                        if (null != resultContent) {
                            progressContent.showContent();
                        } else {
                            progressContent.showError();
                        }
                        recyclerView.stop();
                        recyclerView.setPullLoadEnable(false);//Forbid pull up to load
                        adapter.setHasMore(false);
                    }
                });
    }

    /**
     * Both ids must be set before the refresh starts, because loading reads commentId. Shows
     * loading and starts the list's refresh.
     */
    public void bind(long commentId, long sourceId) {
        this.commentId = commentId;
        this.sourceId = sourceId;
        if (null != adapter) {
            adapter.setHighlightId(sourceId);
            progressContent.showLoading();
            recyclerView.autoRefresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the input window and dispatches the update notification if anything changed,
        // before the normal detach.
        if (null != inputWindow) {
            inputWindow.release();
        }
        if (hasChanged) {
            NotificationCenter.getInstance().dispatchNotification(R.id.NID_UPDATE_HOST_MSG);
        }
        super.onDetachedFromWindow();
    }
}
