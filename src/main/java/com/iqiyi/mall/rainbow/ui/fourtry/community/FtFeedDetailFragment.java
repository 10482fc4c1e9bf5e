/*
 * Shows a feed item and its comment thread in a pull-to-refresh list; the presenter holds the data
 * and refreshUi turns it into rows. The initial load and the header pull fire three parallel
 * requests (feed, comment page, focused comment), and the list is rebuilt only after all three
 * callbacks have arrived. A footer pull fetches more comments. Item views send numbered messages
 * to obtainMessage, which either calls a presenter action or changes the UI, and every async
 * callback first checks isFragmentValid. The bottom comment bar is created on the first refreshUi,
 * and like results arrive through a notification observer added in onCreate and removed in
 * onDestroy.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.PullBaseView;
import com.iqiyi.mall.common.view.recyclerview.PullRecyclerView;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.article.CommentBean;
import com.iqiyi.mall.rainbow.presenter.FtFeedDetailPresenter;
import com.iqiyi.mall.rainbow.ui.article.comment.CommentActionHelper;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.ui.fourtry.community.itemview.CommentInputView;
import com.iqiyi.mall.rainbow.ui.fourtry.community.itemview.FeedDetailItemView;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.HashMap;

public class FtFeedDetailFragment extends BaseRvFragment implements NotificationUtil.NotificationCenterDelegate {

    /**
     * Counts the finished callbacks of the current loadFeedData batch. It is reset to 0 when a
     * batch starts, and reaching 3 triggers the rebuild.
     */
    private int loadedCount;
    private boolean hasMore;//是否有更多评论
    /**
     * Read from the arguments in initView. A non-blank focusCommentId makes the first, non-refresh
     * load scroll to the comment section.
     */
    private String contentId, focusCommentId;
    private FtFeedDetailPresenter presenter;
    private CommentInputView bottomBarController;
    private final CommentActionHelper commentActionHelper = new CommentActionHelper(this);
    /**
     * An empty value means the next send is a new top-level comment. Case 1307 sets it to a
     * comment id, and case 1345 clears it.
     */
    private String replyToCommentId;
    /**
     * Null means every request in the batch succeeded. Each failing callback overwrites it with
     * its data, so the last failure to arrive wins.
     */
    private String errorMessage;
    /**
     * Blocks a second send while one is in flight. The send callback clears it on both success and
     * failure.
     */
    private boolean commentSending = false;
    /**
     * Holds an in-flight flag per comment id for reply loading. A missing key or false lets a new
     * request start.
     */
    private final HashMap<String, Boolean> loadingSubComments = new HashMap<>();

    /**
     * Loads more comments on a footer pull. When offline, it still completes the footer refresh so
     * the spinner stops.
     */
    private void loadComments() {
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetworkToast();
            onFooterRefreshComplete();
            return;
        }

        presenter.getCommentsFromServer(new FtFeedDetailPresenter.Callback() {
            @Override
            public void onFinished(boolean isSuccess, boolean hasMoreData, Object data) {
                if (!isFragmentValid()) {
                    return;
                }
                hasMore = hasMoreData;
                // Pull-up stays enabled only while the server reports more comments.
                setCanPullUp(hasMore);
                refreshUi(isSuccess);
            }
        });

    }





    /**
     * Scrolls smoothly to the first comment-section row with a 64dp offset. If no such row exists,
     * nothing happens.
     */
    private void scrollToCommentSection() {
        for (int i = 0; i < getInfos().size(); i++) {
            // 3012: comment section item type
            if (getInfos().get(i).getViewType() == 3012) {
                getRecyclerView().smoothScrollToPosition(i, dip2px(64));
                break;
            }
        }
    }

    /**
     * Network is checked before login, so an offline user sees the toast instead of the login
     * screen.
     */
    public boolean checkNetworkAndLogin() {
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetworkToast();
            return false;
        }
        return checkLogin();
    }

    /**
     * When logged out, opens SMS login and returns false, so the caller stops.
     */
    public boolean checkLogin() {
        if (!UserInfoGetter.getInstance().hasLogin()) {
            ActivityRouter.launchSmsLoginActivity(getActivity());
            return false;
        }
        return true;
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> data) {
        // Ignores the rows passed in and starts a non-refresh load, which allows the
        // focused-comment scroll afterwards.
        loadFeedData(false);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == R.id.EVENT_ID_FEED_DETAIL_LIKE_NOTIFY_RESULT) {
            Object sucObj = args[0];
            // Compares the first argument by its string form; only "1" updates the bar's like
            // state.
            if ("1".equals(sucObj.toString())) {
                bottomBarController.updateLikeState();
            }
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        contentId = getStringParams("KEY_CONTENT_ID");
        focusCommentId = getStringParams("KEY_COMMENT_ID");
        // The presenter is built after the arguments are read, because it is bound to contentId.
        presenter = new FtFeedDetailPresenter(contentId);
        setCanPullDown(true);
        setCanPullUp(true);
        setOnRefreshListener(new PullBaseView.OnRefreshListener() {
            @Override
            public void onFooterRefresh() {
                loadComments();
            }

            @Override
            public void onHeaderRefresh() {
                loadFeedData(true);
            }

        });
        // Runs on every scroll and looks up adapter item 0 as a FeedDetailItemView. When that
        // row's horizontal bar sits at or above 20dp from the screen top, the bottom input is
        // shown; otherwise it fades out. For example, at density 3 the limit is 60px: a bar at y
        // 40 shows the input, and a bar at y 300 fades it.
        getRecyclerView().addOnScrollListener(new PullRecyclerView.OnScrollListener() {
            @Override
            public void onRvScrolled(RecyclerView recyclerView, int dx, int dy) {
                //拿到第一项的布局View
                LinearLayout mAutoCompleteTextView = ((FeedDetailItemView)getAdapter().getItemView(0)).getHorizonalBarLl();
                int[] location = new int[2];
                mAutoCompleteTextView.getLocationOnScreen(location);
                //如果第一项咨询输入框不显示，那么底栏文本框显示；否则底栏文本框隐藏
                if (location[1] <= DeviceUtil.dip2px(20)) {
                    bottomBarController.showInput();
                } else {
                    bottomBarController.fadeOutInput();
                }
            }

            @Override
            public void onRvScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    @Override
    public void obtainMessage(int msgId, Object obj, BaseUiFragment.RvCallBack callBack) {
        // The base class handles the message first; the switch then adds this screen's behaviour.
        super.obtainMessage(msgId, obj, callBack);
        switch (msgId) {
            // scroll to the comment section
            case 1303: {
                // Falls back to position 0 when there is no comment-section row.
                int position = 0;
                for (int i = 0; i < getInfos().size(); i++) {
                    if (getInfos().get(i).getViewType() == 3012) {
                        position = i;
                        break;
                    }
                }
                getRecyclerView().smoothScrollToPosition(position, dip2px(64));
                break;
            }
            // open the input for a new top-level comment
            case 1345: {
                replyToCommentId = "";
                bottomBarController.focusInput();
                break;
            }
            // send a comment
            case 1304: {
                if (!checkNetworkAndLogin()) {
                    return;
                }

                // A tap while a send is pending is dropped, not queued.
                if (commentSending) {
                    return;
                }

                if (obj != null) {
                    commentSending = true;
                    String comment = (String) obj;
                    // Captures the reply target at tap time. The request and the draft discard
                    // both use this value even if replyToCommentId changes before the callback.
                    final String sentReplyId = replyToCommentId;
                    presenter.addComment(sentReplyId, comment, new FtFeedDetailPresenter.Callback() {
                        @Override
                        public void onFinished(boolean isSuccess, boolean hasMore, Object data) {
                            if (!isFragmentValid()) {
                                return;
                            }
                            if (isSuccess) {
                                // The draft is discarded under the id it was sent with.
                                bottomBarController.discardDraft(sentReplyId, isSuccess);
                                refreshUi(isSuccess);
                                showToast(getString(R.string.common_add_comment_success));
                                scrollToCommentSection();
                            } else {
                                showToast((String) data);
                            }
                            // Reset on both outcomes, so the next send is top-level unless a reply
                            // target is set again or was picked meanwhile.
                            if (DataUtil.equals(replyToCommentId, sentReplyId)) {
                                replyToCommentId = "";
                            }
                            commentSending = false;
                        }
                    });
                    // The click event is recorded as soon as the request is issued, whatever its
                    // outcome.
                    PingbackSender.sendClickEvent(PingbackSender.storyDetailsPage, "storydetails_bottom", "comment_send");
                }
                break;
            }
            // toggle like on a comment
            case 1306: {
                if (!checkNetworkAndLogin()) {
                    return;
                }
                if (obj != null) {
                    CommentBean comment = (CommentBean) obj;
                    // The like state is read before the request so the error text matches the
                    // attempted action: if the comment was not liked, the like error is shown,
                    // otherwise the unlike error.
                    final boolean like = comment.like;
                    presenter.setCommentLike(comment.id, new FtFeedDetailPresenter.Callback() {
                        @Override
                        public void onFinished(boolean isSuccess, boolean hasMore, Object data) {
                            if (!isFragmentValid()) {
                                return;
                            }

                            if (isSuccess) {
                                refreshUi(isSuccess);
                            } else if (data != null && ((String) data).equals("408")) {
                                showToast(getString(R.string.common_timeout));
                            } else {
                                showToast(getString(!like ? R.string.set_like_error : R.string.set_dislike_error));
                            }
                        }
                    });
                }
                break;
            }
            // load replies of a comment
            case 1309: {
                if (!DeviceUtil.isNetworkConnected()) {
                    showNoNetworkToast();
                }

                if (obj == null) {
                    return;
                }
                final CommentBean comment = (CommentBean) obj;
                // Drops the tap while replies for this comment are already loading. The flag
                // returns to false in the callback on both outcomes, so a retry is possible after
                // a failure.
                if (loadingSubComments.containsKey(comment.id) && loadingSubComments.get(comment.id)) {
                    return;
                }
                loadingSubComments.put(comment.id, true);
                presenter.getSubCommentsFromServer(comment.id, new FtFeedDetailPresenter.Callback() {
                    @Override
                    public void onFinished(boolean isSuccess, boolean hasMore, Object data) {
                        if (!isFragmentValid()) {
                            return;
                        }

                        if (isSuccess) {
                            refreshUi(isSuccess);
                        } else {
                            showToast("加载失败");
                        }
                        loadingSubComments.put(comment.id, false);
                    }
                });
                break;
            }
            // delete a comment
            case 1341: {
                if (!checkNetworkAndLogin()) {
                    return;
                }

                if (obj != null) {
                    final CommentBean comment = (CommentBean) obj;
                    presenter.deleteComment(comment.id, new FtFeedDetailPresenter.Callback() {
                        @Override
                        public void onFinished(boolean isSuccess, boolean hasMore, Object data) {
                            if (!isFragmentValid()) {
                                return;
                            }
                            if (isSuccess) {
                                refreshUi(isSuccess);
                            } else if (data != null && ((String) data).equals("408")) {
                                showToast(getString(R.string.common_timeout));
                            } else {
                                showToast(getString(R.string.common_comment_delete_fail));
                            }
                        }
                    });
                }
                break;
            }
            // reply to a comment
            case 1307: {
                if (obj != null) {
                    CommentBean comment = (CommentBean) obj;
                    replyToCommentId = comment.id;
                    bottomBarController.setReplyTarget(comment);
                }
                break;
            }
            // "more" on a comment: report menu for other users' comments
            case 1344: {
                if (obj != null) {
                    CommentBean comment = (CommentBean) obj;
                    // The report menu opens only when the comment's passport differs from the
                    // current user id. Taps on one's own comment do nothing.
                    String text = UserInfoGetter.getInstance().getUserId();

                    if (!DataUtil.equals(comment.passport, text)) {
                        commentActionHelper.showReportMenu(comment);
                    }
                }
                break;
            }
            // long click on a comment
            case 1342: {
                // A long click requires login and an enabled comment input box in the app config;
                // otherwise it shows login or the maintenance toast.
                if (!UserInfoGetter.getInstance().hasLogin()) {
                    ActivityRouter.launchSmsLoginActivity(getActivity());
                    return;
                }
                if (!AppConfig.getInstance().isCommentInputBoxEnable()) {
                    ToastUtils.showText(getActivity(), R.string.system_under_maintenance);
                    return;
                }

                if (obj != null) {
                    CommentBean comment = (CommentBean) obj;
                    String text = UserInfoGetter.getInstance().getUserId();

                    // An own comment opens the comment menu; anyone else's comment is routed to
                    // the reply case 1307.
                    if (DataUtil.equals(comment.passport, text)) {
                        commentActionHelper.showCommentMenu(comment);
                    } else {
                        obtainMessage(1307, obj);
                    }
                }
                break;
            }
            // report a comment
            case 1310: {
                if (obj != null) {
                    String type = "4";
                    CommentBean comment = (CommentBean) obj;
                    // The report page address carries the comment id and type 4 as query
                    // parameters and opens in the H5 page.
                    String url = "https://store.example/fourtry/tipOffs" + "?itemId=" + comment.id + "&type=" + type;
                    ActivityNavigator.openH5(context, url, true);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so like notifications reach only a live
        // fragment.
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_FEED_DETAIL_LIKE_NOTIFY_RESULT);
    }

    @Override
    public void onDestroy() {
        if (null != presenter) {
            // The presenter is null if initView never ran. It is released before the base
            // teardown.
            presenter.onDestory();
        }
        super.onDestroy();
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_FEED_DETAIL_LIKE_NOTIFY_RESULT);
    }

    /**
     * Resets the batch counter and error before firing all three requests. A refresh clears the
     * presenter's data first, so the pulled list replaces the old one instead of appending to it.
     * When offline, it only completes the header refresh and changes no state.
     */
    private void loadFeedData(boolean isRefresh) {
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetworkToast();
            onHeaderRefreshComplete();
            return;
        }

        loadedCount = 0;
        errorMessage = null;
        if (isRefresh) {
            presenter.clearData();
        }

        presenter.getFeedDetail(contentId, new FtFeedDetailPresenter.Callback() {
            @Override
            public void onFinished(boolean isSuccess, boolean hasMore, Object data) {
                if (!isFragmentValid()) {
                    return;
                }
                loadedCount++;
                FtFeedDetailFragment.this.hasMore = hasMore;
                // A success keeps the earlier value, so a failure already recorded by another
                // callback is not erased.
                errorMessage = isSuccess ? errorMessage : (String) data;
                onDataLoadStep(isRefresh);
            }
        });
        presenter.getCommentsFromServer(new FtFeedDetailPresenter.Callback() {
            @Override
            public void onFinished(boolean isSuccess, boolean hasMoreData, Object data) {
                if (!isFragmentValid()) {
                    return;
                }
                loadedCount++;
                hasMore = hasMoreData;
                // Only the comments callback toggles pull-up.
                setCanPullUp(hasMore);
                errorMessage = isSuccess ? errorMessage : (String) data;
                onDataLoadStep(isRefresh);
            }
        });
        presenter.getCommentFromServer(focusCommentId, new FtFeedDetailPresenter.Callback() {
            @Override
            public void onFinished(boolean isSuccess, boolean hasMore, Object data) {
                if (!isFragmentValid()) {
                    return;
                }
                loadedCount++;
                errorMessage = isSuccess ? errorMessage : (String) data;
                onDataLoadStep(isRefresh);
            }
        });
    }

    // runs once all three requests (feed, comments, focused comment) have finished
    private void onDataLoadStep(final boolean isRefresh) {
        // Fires on the third callback, whichever order they arrive in. For example, if the feed
        // and focus requests succeed and the comments request fails with "x", loadedCount reaches
        // 3 with errorMessage "x", and refreshUi receives false.
        if (loadedCount == 3) {
            refreshUi(errorMessage == null);

            // Posting defers the scroll until after the current message, when the rows from
            // updateData are queued on the list.
            getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    // Scrolls only on the initial load and only when a focus comment id was
                    // passed.
                    if (!isRefresh && WeightedStringUtils.isNotBlank(focusCommentId)) {
                        scrollToCommentSection();
                    }
                }
            });

        }
    }

    /**
     * Stops the loading view and both refresh indicators, then rebuilds the whole list from the
     * presenter: feed rows first, then comment rows.
     */
    private void refreshUi(boolean isSuccess) {
        hideLoading();
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        ArrayList<BaseRvItemInfo> infos = new ArrayList<>();
        infos.addAll(presenter.getFeedDetailItem());
        infos.addAll(presenter.getCommentItems());
        // The bottom bar is created once, and the body is laid out above the bottom view so the
        // list does not sit under it.
        if (null == bottomBarController) {
            bottomBarController = new CommentInputView(this, getBottomView());

            ((RelativeLayout.LayoutParams) getBodyView().getLayoutParams()).addRule(RelativeLayout.ABOVE, getBottomView().getId());
        }
        //检查底部可操作性
        bottomBarController.checkOperable(presenter.getFeedDetailInfoFromCache().feedItemData);
        // Replaces the adapter's rows with the rebuilt list.
        updateData(infos);
    }


}
