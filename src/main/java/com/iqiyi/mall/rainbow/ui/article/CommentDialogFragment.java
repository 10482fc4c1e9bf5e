/*
 * Shows an article's comments as a bottom sheet fragment over a semi-transparent mask inside a
 * host container, and sends list actions to a CommentPresenter. showWithAnimation adds or shows
 * the fragment and fades the mask in; dismiss removes the fragment and fades the mask out.
 * initView creates the presenter that every load and action handler uses, so those paths depend on
 * initView having run first. attachData starts loadComments, which waits for both the comment list
 * request and the single-comment request before redrawing. Reply, send, like, delete, report and
 * sub-comment actions arrive through obtainMessage as numeric types, and most successful callbacks
 * redraw the whole list from the presenter's state.
 */
package com.iqiyi.mall.rainbow.ui.article;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.AnimUtil;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.PullBaseView;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.article.CommentBean;
import com.iqiyi.mall.rainbow.presenter.CommentPresenter;
import com.iqiyi.mall.rainbow.ui.article.comment.CommentActionHelper;
import com.iqiyi.mall.rainbow.ui.article.comment.FeedCommentInputView;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  评论列表界面
 */
@SuppressLint("ValidFragment")
public class CommentDialogFragment extends BaseRvFragment {
    private final CommentActionHelper actionHandler = new CommentActionHelper(this);
    /**
     * Maps a parent comment id to true while its sub-comment request is running, so repeated taps
     * on the same comment do not start duplicate requests.
     */
    private final HashMap<String, Boolean> loadingSubComments = new HashMap<>();

    private FragmentActivity activity;
    private ViewGroup container;
    private TextView commentCountView;
    private RelativeLayout maskView;
    private FeedCommentInputView inputBox;
    /**
     * The id of the comment being replied to, or null or "" when the next send is a top-level
     * comment; it is captured when a send starts.
     */
    private String replyToId;
    private boolean hasMore;
    private boolean isSending = false;
    /**
     * Counts how many of the two initial-load callbacks have returned; it is reset to 0 at the
     * start of each loadComments.
     */
    private int pendingRequests;
    private String articleId;
    private String authorId;
    private String itemId;
    /**
     * Holds the failure string from the last failed callback of the current initial load, and
     * stays null when both callbacks succeed.
     */
    private String errorCode;
    private CommentPresenter presenter;
    /**
     * Stays null until a load result has been read from the presenter; null selects full-page
     * empty, error and no-network states, and non-null selects toasts that leave the list in
     * place.
     */
    private ArrayList<CommentBean> comments;

    /**
     * The activity and container are used later to run fragment transactions and to attach the
     * mask. articleId builds the presenter, itemId selects the extra single comment, and authorId
     * decides who may see the comment menu.
     */
    public CommentDialogFragment(FragmentActivity activity, ViewGroup container,String articleId,String authorId,String itmeId) {
        this.activity = activity;
        this.container = container;
        this.articleId = articleId;
        this.authorId = authorId;
        this.itemId = itmeId;
    }

    private void initTitleView() {
        // Inflates the header straight into the base title view (attachToRoot true), so the close
        // button and count text are looked up from the returned root.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_comment_title, getTitleView(), true);
        ((ImageView) layout.findViewById(R.id.iv_close)).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });

        commentCountView = (TextView) layout.findViewById(R.id.tv_commentCount);
    }


    /**
     * Load-more issues only the list request. The pager's hasMore is stored before redrawing so
     * that setCanPullUp uses the new value.
     */
    private void loadMoreComments() {
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetworkToast();
            onFooterRefreshComplete();
        } else {
            presenter.getCommentsFromServer(new CommentPresenter.Callback() {
                @Override
                public void onFinished(boolean success, boolean hasMore, Object obj) {
                    CommentDialogFragment.this.hasMore = hasMore;
                    onCommentsLoaded(success);
                }
            });
        }
    }

    private void loadComments() {
        if (!DeviceUtil.isNetworkConnected()) {
            // With no network and nothing shown yet, a full no-network page replaces the list;
            // otherwise the list stays and only a toast appears.
            if (comments == null) {
                showNoNetWorkUI(null);
            } else {
                showNoNetworkToast();
                onHeaderRefreshComplete();
            }
        } else {
            if (comments == null) {
                showLoading();
            }

            errorCode = null;
            pendingRequests = 0;
            // Two requests run at once and either may finish first. Each callback increments
            // pendingRequests, and whichever callback brings it to 2 redraws.
            presenter.getCommentsFromServer(new CommentPresenter.Callback() {
                @Override
                public void onFinished(boolean success, boolean hasMore, Object obj) {
                    CommentDialogFragment.this.hasMore = hasMore;
                    pendingRequests++;
                    // A success keeps any earlier failure. For example, if the list fails with
                    // "408" and the single comment then succeeds, errorCode stays "408" and
                    // onCommentsLoaded receives false.
                    errorCode = success ? errorCode : (String) obj;
                    if (pendingRequests == 2) {
                        onCommentsLoaded(errorCode == null);
                    }
                }
            });
            presenter.getCommentFromServer(itemId,new CommentPresenter.Callback() {
                @Override
                public void onFinished(boolean success, boolean hasMore, Object obj) {
                    errorCode = success ? errorCode : (String) obj;
                    pendingRequests++;
                    if (pendingRequests == 2) {
                        onCommentsLoaded(errorCode == null);
                    }
                }
            });
        }
    }

    private void onCommentsLoaded(boolean success) {
        // Both refresh indicators are stopped whichever load path called in, because this method
        // is shared by loads, sends, likes, deletes and sub-comment loads.
        hideLoading();
        onHeaderRefreshComplete();//下拉刷新
        onFooterRefreshComplete();//上拉加载

        comments = presenter.getComments();//获取评论列表

        // A null list with success shows the empty prompt. A failure code of "408" shows the error
        // UI with that code, and any other failure shows the generic error-response page.
        if (comments == null) {
            if (success) {
                showEmptyUI(R.drawable.ic_comment_empty, "快来说点什么吧~");
            } else {
                if (errorCode.equals("408")) {
                    showErrorUI(errorCode);
                } else {
                    showErrorResponeseUI("");
                }
            }
        } else {

            // When a list is already shown, a timeout only raises a toast and the stale data is
            // redrawn below.
            if (!success && errorCode != null && errorCode.equals("408")) {
                showTimeOutToast();
            }

            ArrayList<BaseRvItemInfo> list = new ArrayList<BaseRvItemInfo>();

            // The header shows the total count formatted by DataUtil.formatNum when it is
            // positive, and a plain title when it is zero or less.
            if (presenter.getCommentCount() > 0) {
                commentCountView.setText("共 " + DataUtil.formatNum(presenter.getCommentCount()) + " 条评论");
            } else {
                commentCountView.setText("评论");
            }

            list.addAll(presenter.getCommentItems());
            // The whole item list is rebuilt from the presenter on every call rather than patched
            // in place.
            updateData(list);
            setCanPullUp(hasMore);
        }
    }

    public FeedCommentInputView getInputBox() {
        return inputBox;
    }

    /**
     * Network is checked first, so an offline user gets a toast and is never sent to login.
     */
    public boolean checkNetworkAndLogin() {
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetworkToast();
            return false;
        }
        return ensureLoggedIn();
    }

    public boolean ensureLoggedIn() {
        // When the user is not logged in, this starts the SMS login screen and returns false, so
        // the caller drops the current action.
        boolean hasLogin = UserInfoGetter.getInstance().hasLogin();
        if (!hasLogin) {
            ActivityRouter.launchSmsLoginActivity(getActivity());
        }

        return hasLogin;
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> data) {
        // The data passed in is ignored, and the list always comes from the server.
        loadComments();
    }

    public void showWithAnimation() {

        // The mask is created once and reused across shows. Tapping it dismisses the sheet, and
        // its background is black at roughly half opacity.
        if (maskView == null) {
            maskView = new RelativeLayout(activity);
            maskView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            maskView.setBackgroundColor(0x80000000);
            maskView.setOnClickListener(v -> dismiss());
        }

        // The mask is attached only when it has no parent, which prevents adding it twice on
        // repeated shows.
        if (maskView.getParent() == null) {
            container.addView(maskView);
        }

        final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.slide_up_from_bottom,
                R.anim.slide_down_to_bottom
        );

        // The first show adds the fragment into the container. Because dismiss removes rather than
        // hides it, the next show after a dismiss also takes the add branch.
        if (!isAdded()) {
            transaction.add(container.getId(), this);
        } else {
            transaction.show(this);
        }

        transaction.commit();

        AnimUtil.showAlphaAnimation(maskView, 0, 1);
    }

    /**
     * Despite its name, this method only moves focus to the input box and leaves the text in
     * place.
     */
    public void clearInputBox() {
        if (inputBox != null) {
            inputBox.focusInput();
        }
    }

    public void dismiss() {
        // The hidden check stops dismiss from running while the fragment is hidden.
        if (!isHidden()) {
            final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.slide_up_from_bottom, R.anim.slide_down_to_bottom);
            transaction.remove(this);
            // commitAllowingStateLoss lets a dismiss triggered after the activity has saved its
            // state still remove the fragment rather than throw.
            transaction.commitAllowingStateLoss();

            AnimUtil.showAlphaAnimation(maskView, 1, 0, 200, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The mask is detached only after the 200-unit fade ends, so it stays visible
                    // while it fades.
                    if (maskView.getParent() != null) {
                        ((ViewGroup) maskView.getParent()).removeView(maskView);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            if (inputBox != null) {
                inputBox.hideInput();
            }
        }
    }

    @Override protected void initView(View rootView) {
        super.initView(rootView);

        // The presenter must exist before any load, because attachData and the refresh listeners
        // call it.
        presenter = new CommentPresenter(articleId);

        setCanPullDown(false);
        // Pull-up starts disabled and is enabled by onCommentsLoaded only when the server reports
        // more pages.
        setCanPullUp(false);//上拉加载

        getTitleView().setBackgroundColor(0xFFFFFFFF);
        getBodyView().setBackgroundColor(0xFFFFFFFF);

        initTitleView();

        ((RelativeLayout.LayoutParams) getTitleView().getLayoutParams()).topMargin = getUiPx(137);

        setOnRefreshListener(new PullBaseView.OnRefreshListener() {
            @Override
            public void onFooterRefresh() {
                loadMoreComments();
            }

            @Override
            public void onHeaderRefresh() {
                loadComments();
            }
        });

        // The input view is built once. Anchoring the body above the bottom view keeps the last
        // comments from sliding under the input box.
        if (inputBox == null) {
            inputBox = new FeedCommentInputView(this, getBottomView());//底部输入框

            // 把内容UI的底部设置顶部和输入框相连
            ((RelativeLayout.LayoutParams) getBodyView().getLayoutParams()).addRule(RelativeLayout.ABOVE, getBottomView().getId());
        }

        // When the remote switch is off, the input body is hidden; sending is also refused in the
        // 1304 case.
        inputBox.setBodyVisible(AppConfig.getInstance().isCommentInputBoxEnable());

        if (!inputBox.isShowing()) {
            inputBox.show();
        }
    }

    @Override
    protected int marginTop() {
        // Sets the sheet's top margin to 400dp, so the comments cover only the lower part of the
        // screen.
        return DeviceUtil.dip2px(400);
    }

    @Override public void obtainMessage(int type, Object data, BaseUiFragment.RvCallBack callBack) {
        super.obtainMessage(type, data, callBack);

        switch (type) {
            // Remembers the target id for the next send and opens the keyboard with the input
            // addressed to that comment.
            case 1307: {//回复
                if (data != null) {
                    CommentBean comment = ((CommentBean) data);
                    replyToId = comment.id;
                    if (inputBox != null) {
                        inputBox.replyTo(comment);
                        inputBox.focusInput();//显示软键盘
                    }
                }
            }
            break;

            case 1226: {// 清空回复对象
                replyToId = null;
            }
            break;

            case 1303: {// 滚动到 viewType 为 1210 的条目
                // Scrolls to the first item whose view type is 1210, or to position 0 when there
                // is none, with a 64dp offset.
                int head = 0;
                for (int i = 0; i < getInfos().size(); i++) {
                    if (getInfos().get(i).getViewType() == 1210) {
                        head = i;
                        break;
                    }
                }
                getRecyclerView().smoothScrollToPosition(head, dip2px(64));
            }
            break;

            case 1304: {// 发送评论
                if (!AppConfig.getInstance().isCommentInputBoxEnable()) {
                    ToastUtils.showText(getActivity(), R.string.system_under_maintenance);
                } else if (checkNetworkAndLogin()) {
                    // A send already in flight blocks further sends; this return leaves
                    // obtainMessage entirely after the base handling has run.
                    if (isSending) {
                        return;
                    }

                    if (data != null) {
                        isSending = true;

                        String message = (String) data;
                        // The reply id is copied before the async call, so a reply picked while
                        // the request is pending does not change what was sent or what gets
                        // cleared.
                        final String sentReplyId = replyToId;
                        presenter.addComment(sentReplyId, message, new CommentPresenter.Callback() {

                            @Override public void onFinished(boolean success, boolean hasMore, Object obj) {
                                if (success) {//评论成功
                                    if (inputBox != null) {
                                        inputBox.clearDraft(sentReplyId, success);
                                        onCommentsLoaded(success);
                                        showToast(getString(R.string.common_add_comment_success));
                                        inputBox.resetInput();
                                    }
                                } else {
                                    showToast((String) obj);
                                }

                                // The reply target and the send lock are reset after every result,
                                // success or failure, unless another reply was picked meanwhile.
                                if (DataUtil.equals(replyToId, sentReplyId)) {
                                    replyToId = "";
                                }
                                isSending = false;
                            }
                        });
                    }
                    // The send click pingback fires once network and login pass, even when data is
                    // null and nothing is sent.
                    PingbackSender.sendClickEvent(PingbackSender.discoverRelatedPage, "fourtry_faxian_xiangguan_commentlist", "fourtry_faxian_xiangguan_commentlist_send");
                }
            }
            break;

            case 1309: {// 加载二级评论
                // The offline toast does not stop the request; the code goes on to start it
                // anyway.
                if (!DeviceUtil.isNetworkConnected()) {
                    showNoNetworkToast();
                }
                if (data == null) {
                    return;
                }

                final CommentBean comment = (CommentBean) data;
                // containsKey is checked first so that get is unboxed only for known ids; a false
                // value means the earlier request has finished.
                if (loadingSubComments.containsKey(comment.id) && loadingSubComments.get(comment.id)) {
                    return;
                }

                loadingSubComments.put(comment.id, true);
                presenter.getSubCommentsFromServer(comment.id, new CommentPresenter.Callback() {
                    @Override
                    public void onFinished(boolean success, boolean hasMore, Object obj) {
                        if (success) {//加载二级评论数据完成
                            onCommentsLoaded(success);
                        } else {
                            showToast("加载失败");
                        }
                        // The flag is cleared after both success and failure, so the user can
                        // retry a failed load.
                        loadingSubComments.put(comment.id, false);
                    }
                });
            }
            break;

            //点赞相关 和 举报
            case 1306: {  // 点赞
                if (checkNetworkAndLogin() && data != null) {
                    final CommentBean comment = (CommentBean) data;
                    // The like state is captured before the request so the failure toast matches
                    // the action taken: a like failure when it was not liked, an unlike failure
                    // when it was.
                    final boolean like = comment.like;
                    presenter.setCommentLike(comment.id, new CommentPresenter.Callback() {
                        @Override
                        public void onFinished(boolean success, boolean hasMore, Object obj) {
                            if (success) {
                                onCommentsLoaded(success);
                            } else {
                                if (obj != null && ((String) obj).equals("408")) {
                                    showToast(getString(R.string.common_timeout));
                                } else {
                                    showToast(getString(!like ? R.string.set_like_error : R.string.set_dislike_error));
                                }
                            }
                        }
                    });

                    PingbackSender.sendClickEvent(PingbackSender.discoverRelatedPage, "fourtry_faxian_xiangguan_commentlist", "fourtry_faxian_xiangguan_commentlist_dianzan");
                }
            }
            break;

            case 1310: {// 举报
                if (data != null) {
                    CommentBean comment = ((CommentBean) data);
                    // The report page gets the comment id as itemId and a fixed type of 4.
                    String url = "https://shop.example/fourtry/tipOffs?itemId=" + comment.id + "&type=4";
                    ActivityNavigator.openH5(context, url, true);
                }
            }
            break;

            case 1341: {//删除
                if (checkNetworkAndLogin() && data != null) {
                    CommentBean comment = ((CommentBean) data);
                    // On success the list is redrawn from presenter state; on failure "408" shows
                    // a timeout toast and any other value a generic delete failure.
                    presenter.deleteComment(comment.id, new CommentPresenter.Callback() {//删除一级评论
                        @Override
                        public void onFinished(boolean success, boolean hasMore, Object obj) {
                            if (success) {
                                onCommentsLoaded(success);
                            } else {
                                if (obj != null && ((String) obj).equals("408")) {
                                    showToast(getString(R.string.common_timeout));
                                } else {
                                    showToast(getString(R.string.common_comment_delete_fail));
                                }
                            }
                        }
                    });
                }
            }
            break;

            case 1342: {// 点击评论
                if (data != null) {
                    CommentBean comment = ((CommentBean) data);
                    // The comment's own writer or the article author gets the action menu, and any
                    // other user goes straight to replying through the 1307 path.
                    if (DataUtil.equals(comment.passport, UserInfoGetter.getInstance().getUserId()) || DataUtil.equals(authorId, UserInfoGetter.getInstance().getUserId())) {
                        actionHandler.showCommentMenu(comment);
                    } else {
                        obtainMessage(1307, data);
                    }
                }
                // The click pingback is sent even when data is null.
                PingbackSender.sendClickEvent(PingbackSender.discoverRelatedPage, "fourtry_faxian_xiangguan_commentlist", "fourtry_faxian_xiangguan_commentlist_comment");
            }
            break;

            case 1344: {// 长按评论
                if (data != null) {
                    CommentBean comment = ((CommentBean) data);
                    // Long press offers the report menu only to users who are neither the writer
                    // nor the article author, and does nothing for those two.
                    if (!DataUtil.equals(comment.passport, UserInfoGetter.getInstance().getUserId()) && !DataUtil.equals(authorId, UserInfoGetter.getInstance().getUserId())) {
                        actionHandler.showReportMenu(comment);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // The presenter is torn down before the base class's onDestroy runs; it is null when
            // initView never ran.
            presenter.onDestory();
        }
        super.onDestroy();
    }

}
