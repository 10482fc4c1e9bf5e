/*
 * Shows one article as a scrolling list, with a title bar that fades in over it and a comment bar
 * at the bottom. On first attach and on pull-down it fires three presenter requests at once
 * (article, comment page and the target comment); only when all three have answered is the list
 * rebuilt from the presenter's cache. User actions from list items and bars arrive as numbered
 * messages in obtainMessage; each one calls the presenter and, on success or on its own terms,
 * rebuilds the list the same way. Flags and a per-comment map keep a second tap from sending a
 * request while one is still running.
 */
package com.iqiyi.mall.rainbow.ui.article;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.PullBaseView;
import com.iqiyi.mall.common.view.recyclerview.PullRecyclerView;
import com.iqiyi.mall.net.CheckResponseUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.article.ArticleBean;
import com.iqiyi.mall.rainbow.beans.article.CommentBean;
import com.iqiyi.mall.rainbow.beans.article.UiArticleInfo;
import com.iqiyi.mall.rainbow.imagecache.StringArrayCache;
import com.iqiyi.mall.rainbow.presenter.ArticlePresenter;
import com.iqiyi.mall.rainbow.ui.article.comment.ArticleActionHelper;
import com.iqiyi.mall.rainbow.ui.article.comment.CommentInputView;
import com.iqiyi.mall.rainbow.ui.article.item.ArticleBannerItemView;
import com.iqiyi.mall.rainbow.ui.article.item.ArticleContentGroupView;
import com.iqiyi.mall.rainbow.ui.article.item.ArticleContentItemView;
import com.iqiyi.mall.rainbow.ui.article.item.ArticleLabelGroupView;
import com.iqiyi.mall.rainbow.ui.article.item.ArticleLabelItemView;
import com.iqiyi.mall.rainbow.ui.article.item.AuthorItemView;
import com.iqiyi.mall.rainbow.ui.article.item.ProductGroupView;
import com.iqiyi.mall.rainbow.ui.article.item.ProductItemView;
import com.iqiyi.mall.rainbow.ui.article.item.SeparatorItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Item views and bars report taps through obtainMessage. All displayed data comes from the
 * presenter's cache, which refreshArticleContent re-reads on every rebuild.
 */
public class ArticleFragment extends BaseRvFragment {

    /**
     * Built in initView from the content id. It owns every network call and the cached article and
     * comment items.
     */
    private ArticlePresenter presenter;
    /**
     * Receives the current articleInfo on every rebuild, so share and the comment menu act on the
     * latest data.
     */
    private final ArticleActionHelper actionHelper = new ArticleActionHelper(this);

    /**
     * Each pending flag is set just before its request and cleared in the callback, so repeated
     * taps while a request runs are ignored.
     */
    private boolean followPending = false;
    private boolean favourPending = false;
    private boolean commentPending = false;
    /**
     * Id of the comment being replied to. It is set by message 1307, set to null by 1226, and set
     * to "" after a send to that same target finishes.
     */
    private String replyCommentId;
    /**
     * Last hasMoreData from a comment-list answer. It decides whether pull-up stays enabled after
     * a rebuild.
     */
    private boolean hasMoreComments;
    private CommentInputView bottomBar;
    private TextView nicknameView;
    private UiImageView avatarView;
    private UiImageView roleView;
    private TextView followView;
    private String contentId;
    /**
     * Also read by scrollToComments. When it is not blank, the first load scrolls the list to the
     * first item of view type 1210.
     */
    private String commentId;//需要定位到的指定评论

    private UiArticleInfo articleInfo;
    /**
     * loadArticle resets this to 0, and each of its three callbacks adds one. The list is only
     * built when it reaches 3.
     */
    private int loadedCount;//加载评论，文章和指定评论是否已经返回数据
    /**
     * Null means every request of the current load succeeded. Otherwise it holds the error object
     * of the most recent failing callback.
     */
    private String errorCode;//加载评论，文章和指定评论任意其中之一有返回码异常
    /**
     * An entry is true while that comment's sub-comment request is in flight and is set back to
     * false when the answer arrives.
     */
    private final HashMap<String/*comment id*/, Boolean/*on load flag*/> subCommentLoading = new HashMap<>();//二级评论管理

    @Override
    protected void initView(View view) {
        super.initView(view);

        // The params must be read first, because the presenter is bound to contentId when it is
        // created.
        contentId = getStringParams("KEY_CONTENT_ID");
        commentId = getStringParams("KEY_COMMENT_ID");

        presenter = new ArticlePresenter(contentId);
        StatusBarUtil.setStatusBarIcon(getActivity(), true, true);
        setBackgroundColor(Color.WHITE);
        // Both pulls stay off until the first successful build turns them on in
        // refreshArticleContent.
        setCanPullDown(false);
        setCanPullUp(false);

        initTitleBar();

        // Pull-up loads the next comment page. Pull-down reloads everything and passes true, so
        // scrollToComments does not jump to a target comment.
        setOnRefreshListener(new PullBaseView.OnRefreshListener() {
            @Override
            public void onFooterRefresh() {
                refreshComments();
            }

            @Override
            public void onHeaderRefresh() {
                loadArticle(true);
            }
        });
    }

    /**
     * The BELOW rule is removed so the list body starts under the title bar and the bar overlays
     * it. Two stacked layers then cross-fade as the list scrolls.
     */
    private void initTitleBar() {
        showTitleView();
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.view_article_title, getTitleView(), true);
        ((RelativeLayout.LayoutParams) getBodyView().getLayoutParams()).removeRule(RelativeLayout.BELOW);

        final RelativeLayout titleLayout = titleView.findViewById(R.id.rl_title);
        final RelativeLayout transLayout = titleView.findViewById(R.id.rl_titleTrans);
        RelativeLayout authorLayout = titleView.findViewById(R.id.rl_author);
        ImageView shareIcon = titleView.findViewById(R.id.iv_share);

        nicknameView = titleView.findViewById(R.id.tv_nikename);
        avatarView = titleView.findViewById(R.id.iv_userIcon);
        followView = titleView.findViewById(R.id.tv_follow);
        roleView = titleView.findViewById(R.id.iv_role);

        // These stay hidden until bindHeader fills them with article data.
        avatarView.setVisibility(View.GONE);
        nicknameView.setVisibility(View.GONE);
        followView.setVisibility(View.GONE);

        // The transparent layer starts fully visible and the opaque layer fully hidden, so the
        // title starts over the banner.
        transLayout.setAlpha(1.0f);
        titleLayout.setAlpha(0.0f);
        titleLayout.setOnClickListener(null);
        followView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                // The opaque layer still takes touches at alpha 0. Clicks only count once it is
                // fully shown, and this click reuses the 1301 branch of obtainMessage.
                if (titleLayout.getAlpha() == 1) {
                    obtainMessage(1301);
                }
            }
        });

        authorLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                // Opens the author's page only when the opaque layer is fully visible and the
                // article has loaded.
                if (titleLayout.getAlpha() == 1 && articleInfo != null && articleInfo.article != null) {
                    ActivityNavigator.openUserHomepage(getContext(), articleInfo.article.authorId);
                }
            }
        });

        getRecyclerView().addOnScrollListener(new PullRecyclerView.OnScrollListener() {
            @Override
            public void onRvScrolled(RecyclerView recyclerView, int dx, int dy) {
                // On each scroll the adapter is searched for the first position that has a bound
                // view of type 1212. The fade is driven by that view's height on screen.
                BaseRvItemView authorView = null;
                for (int i = 0; i < getAdapter().getItemCount(); i++) {
                    if (getAdapter().getItemView(i) != null && getAdapter().getItemViewType(i) == 1212) {
                        authorView = getAdapter().getItemView(i);
                        break;
                    }
                }

                if (authorView != null && authorView.isAttached()) {
                    int y = authorView.getLocationYInScreen();

                    // The fade runs from y = 0 down to minus 84dp. For example, if 84dp is 252 px,
                    // then y = -126 gives alpha (0 - -126) / (0 - -252) = 0.5.
                    int maxScrollDistance = -dip2px(84);
                    int startY = 0, endY = maxScrollDistance;
                    if (y > endY && y < startY) {
                        titleLayout.setAlpha((startY - y) * 1.0f / (startY - endY));
                    } else if (y >= startY) {
                        titleLayout.setAlpha(0.0f);
                    } else {
                        titleLayout.setAlpha(1.0f);
                    }
                } else {
                    titleLayout.setAlpha(1.0f);
                }

                // The transparent layer always shows the complement, so the two alphas add up to
                // 1.
                transLayout.setAlpha(1.0f - titleLayout.getAlpha());
            }

            @Override
            public void onRvScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        titleView.findViewById(R.id.iv_back).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                getActivity().finish();
            }
        });

        shareIcon.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                // Share only runs once the article has loaded and passes isContentAudited. The
                // event is sent only after share is started.
                if (articleInfo != null && articleInfo.article != null && articleInfo.article.isContentAudited(getContext())) {
                    actionHelper.share();
                    PingbackSender.sendEvent(PingbackSender.storyDetailsPage, "storydetails_head", "share", contentId);
                }
            }
        });
    }

    /**
     * 加载更多评论列表数据
     */
    private void refreshComments() {
        // When offline, the footer spinner is stopped so the user can pull up again later.
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetworkToast();
            onFooterRefreshComplete();
            return;
        }

        presenter.getCommentsFromServer(new ArticlePresenter.Callback() {

            @Override
            public void onFinished(boolean isSuccess, boolean hasMoreData, Object errorObject) {
                // The callback may arrive after the fragment is gone. In that case it does
                // nothing.
                if (isFragmentValid()) {
                    // Saved before the rebuild because refreshArticleContent uses it to decide whether
                    // pull-up stays enabled.
                    hasMoreComments = hasMoreData;
                    refreshArticleContent(isSuccess);
                }
            }
        });
    }

    /**
     * Fills the title bar from articleInfo. It runs from refreshArticleContent only after the
     * article has been checked to be non-null.
     */
    private void bindHeader() {
        if (avatarView != null && articleInfo != null && articleInfo.article != null) {
            loadingImage(avatarView, articleInfo.article.userAvatar);
            avatarView.setVisibility(View.VISIBLE);
        }

        if (nicknameView != null && articleInfo != null && articleInfo.article != null) {
            nicknameView.setText(articleInfo.article.nickName);
            nicknameView.setVisibility(View.VISIBLE);
        } else {
            nicknameView.setText("");
        }

        // The role string is mapped to a role, and then to its badge drawable.
        roleView.setImageDrawable(Rainbower.getRoleDrawable(getContext(), Rainbower.getRole(articleInfo.article.role)));

        // The follow button is hidden when isFollowing parses to more than 0, or when the
        // logged-in user is the author. For example, isFollowing "0" with another author shows it.
        if (DataUtil.parseInt(articleInfo.article.isFollowing) > 0 || (UserInfoGetter.getInstance().hasLogin() && DataUtil.equals(articleInfo.article.authorId, UserInfoGetter.getInstance().getUserId()))) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Network is checked first. Offline gives a toast without opening login, and true is returned
     * only when online and logged in.
     */
    public boolean checkNetworkAndLogin() {
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetworkToast();
            return false;
        }
        return checkLogin();
    }

    /**
     * When logged out, this opens the SMS login screen and returns false, so the caller drops the
     * action. The user has to tap again after logging in.
     */
    public boolean checkLogin() {
        if (!UserInfoGetter.getInstance().hasLogin()) {
            ActivityRouter.launchSmsLoginActivity(getActivity());
            return false;
        }
        return true;
    }

    /**
     * The list passed in is ignored. The first load builds its items from the three requests
     * instead, with pull icons off so a target comment can be scrolled to.
     */
    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> infoList) {
        loadArticle(false);
    }

    /**
     * Dispatches item and bar actions by message code after the superclass has handled the
     * message. Codes not listed here do nothing in this method.
     */
    @Override
    public void obtainMessage(int messageWhat, Object messageObject, BaseUiFragment.RvCallBack callBack) {
        super.obtainMessage(messageWhat, messageObject, callBack);
        switch (messageWhat) {
            case 1301:
                // The pending check comes first and short-circuits, so a tap during a running
                // follow shows no toast and opens no login screen.
                if (!followPending && checkNetworkAndLogin()) {
                    followPending = true;
                    presenter.setFollow(articleInfo.article.authorId, new ArticlePresenter.Callback() {
                        @Override
                        public void onFinished(boolean isSuccess, boolean hasMoreData, Object errorObject) {
                            if (isFragmentValid()) {
                                if (isSuccess) {
                                    showToast(getString(R.string.content_follow_success));
                                } else if (errorObject != null && ((String) errorObject).equals("408")) {
                                    showToast(getString(R.string.coupon_receive_timeout));
                                } else {
                                    showToast(getString(R.string.content_follow_failed));
                                }

                                // The list is rebuilt on failure too, so the follow button shows
                                // the state held in the presenter's cache.
                                refreshArticleContent(isSuccess);
                                followPending = false;
                            }
                        }
                    });
                    // The event is sent when the request starts, whatever its result.
                    PingbackSender.sendEvent(PingbackSender.storyDetailsPage, "storydetails_kol", "follow", articleInfo.article.contentId);
                }
                break;
            case 1302:
                if (!favourPending && checkNetworkAndLogin()) {
                    favourPending = true;
                    // The state is captured before the request and chooses both the request and
                    // the toasts. For example, isFavor "1" gives flag 1, which means
                    // setFavourite(..., false) and the un-favourite messages.
                    final int favourFlag = DataUtil.parseInt(articleInfo.article.isFavor) > 0 ? 1 : 0;
                    presenter.setFavourite(articleInfo.article.contentId, favourFlag == 0, new ArticlePresenter.Callback() {
                        @Override
                        public void onFinished(boolean isSuccess, boolean hasMoreData, Object errorObject) {
                            if (isFragmentValid()) {
                                if (isSuccess) {
                                    showToast(getString(favourFlag == 0 ? R.string.common_favourite_selected_success : R.string.common_favourite_unselected_success));
                                } else if (errorObject != null && ((String) errorObject).equals("408")) {
                                    showToast(getString(R.string.coupon_receive_timeout));
                                } else {
                                    showToast(getString(favourFlag == 0 ? R.string.common_favourite_selected_fail : R.string.common_favourite_unselected_fail));
                                }

                                refreshArticleContent(isSuccess);
                                favourPending = false;
                            }
                        }
                    });
                    PingbackSender.sendEvent(PingbackSender.storyDetailsPage, "storydetails_bottom", "collection", articleInfo.article.contentId);
                }
                break;
            case 1303:
                // Scrolls to the first item of view type 1210 with a 64dp offset. If there is
                // none, position 0 is used, which means the top.
                int commentPosition = 0;
                for (int i = 0; i < getInfos().size(); i++) {
                    if (getInfos().get(i).getViewType() == 1210) {
                        commentPosition = i;
                        break;
                    }
                }

                getRecyclerView().smoothScrollToPosition(commentPosition, dip2px(64));
                break;
            case 1305:
                if (checkNetworkAndLogin()) {
                    // There is no pending flag here, so repeated taps can send several like
                    // requests. A flag of 0 means the article is not liked yet, so the request
                    // likes it.
                    final int likedFlag = DataUtil.parseInt(articleInfo.article.like) > 0 ? 1 : 0;
                    presenter.setLike(likedFlag == 0, new ArticlePresenter.Callback() {
                        @Override
                        public void onFinished(boolean isSuccess, boolean hasMoreData, Object errorObject) {
                            if (isFragmentValid()) {
                                if (isSuccess) {
                                    // On success the new like state (true when it was 0 before) is
                                    // broadcast with the content id.
                                    NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_SEND_CONTENT_LIKE_STATUS, articleInfo.article.contentId, likedFlag == 0);
                                    refreshArticleContent(isSuccess);
                                } else if (errorObject != null && ((String) errorObject).equals("408")) {
                                    showToast(getString(R.string.common_timeout));
                                } else {
                                    showToast(getString(likedFlag == 0 ? R.string.set_like_error : R.string.set_dislike_error));
                                }
                            }
                        }
                    });
                    // The event name comes from the state before the toggle: "cancel_amazing" when
                    // it was liked, "amazing" when it was not.
                    PingbackSender.sendEvent(PingbackSender.storyDetailsPage, "storydetails_bottom", likedFlag != 0 ? "cancel_amazing" : "amazing", articleInfo.article.contentId);
                }
                break;
            case 1306:
                if (checkNetworkAndLogin() && messageObject != null) {
                    CommentBean likedComment = (CommentBean) messageObject;
                    // The comment's like state is captured before the request, so the failure
                    // toast names the action that was tried.
                    final boolean commentLiked = likedComment.like;
                    presenter.setCommentLike(likedComment.id, new ArticlePresenter.Callback() {
                        @Override
                        public void onFinished(boolean isSuccess, boolean hasMoreData, Object errorObject) {
                            if (isFragmentValid()) {
                                if (isSuccess) {
                                    refreshArticleContent(isSuccess);
                                } else if (errorObject != null && ((String) errorObject).equals("408")) {
                                    showToast(getString(R.string.common_timeout));
                                } else {
                                    showToast(getString(!commentLiked ? R.string.set_like_error : R.string.set_dislike_error));
                                }
                            }
                        }
                    });
                }
                break;
            case 1304:
                // One comment is sent at a time. The text arrives as the message object.
                if (checkNetworkAndLogin() && !commentPending) {
                    if (messageObject != null) {
                        commentPending = true;
                        final String content = (String) messageObject;
                        // The reply target is read when sending. After the answer it is set back
                        // to "" unless another reply was picked meanwhile, so the next comment goes
                        // to the article unless a reply is picked again.
                        final String sentReplyId = replyCommentId;
                        presenter.addComment(sentReplyId, content, new ArticlePresenter.Callback() {
                            @Override
                            public void onFinished(boolean isSuccess, boolean hasMoreData, Object errorObject) {
                                if (isFragmentValid()) {
                                    if (isSuccess) {
                                        // The draft tied to the target used for this send is
                                        // cleared, not the current one.
                                        bottomBar.clearDraft(sentReplyId, isSuccess);
                                        refreshArticleContent(isSuccess);
                                        showToast(getString(R.string.common_add_comment_success));
                                    } else if (errorObject != null && errorObject instanceof CheckResponseUtil.CheckResult) {
                                        CheckResponseUtil.CheckResult checkResult = (CheckResponseUtil.CheckResult) errorObject;
                                        if ("408".equals(checkResult.code)) {
                                            showToast(getString(R.string.common_timeout));
                                        } else {
                                            showToast(getString(R.string.common_add_comment_fail));
                                        }
                                    }
                                    if (DataUtil.equals(replyCommentId, sentReplyId)) {
                                        replyCommentId = "";
                                    }
                                    commentPending = false;
                                }
                            }
                        });
                        // The click event is sent when the request starts.
                        PingbackSender.sendClickEvent(PingbackSender.storyDetailsPage, "storydetails_bottom", "comment_send");
                    }
                }
                break;
            case 1226:
                // The next comment is sent with a null reply target.
                replyCommentId = null;
                break;
            case 1307:
                // This relies on bottomBar, which is created by the first successful build of the
                // list.
                if (messageObject != null) {
                    CommentBean replyComment = (CommentBean) messageObject;
                    replyCommentId = replyComment.id;
                    bottomBar.replyTo(replyComment);
                }
                break;
            // The menu is shown when the current user wrote the comment or owns the article.
            // Anyone else gets the same reply path as message 1307.
            case 1342:
                if (messageObject != null) {
                    CommentBean commentBean = (CommentBean) messageObject;
                    String currentUser = UserInfoGetter.getInstance().getUserId();
                    if (DataUtil.equals(commentBean.passport, currentUser) || DataUtil.equals(articleInfo.article.authorId, currentUser)) {
                        actionHelper.showCommentMenu(commentBean);
                    } else {
                        obtainMessage(1307, messageObject);
                    }
                    // The event is sent whichever of the two paths was taken.
                    PingbackSender.sendEvent(PingbackSender.storyDetailsPage, "storydetails_bottom", "comment", articleInfo.article.contentId);
                }
                break;
            case 1341:
                if (checkNetworkAndLogin()) {
                    if (messageObject != null) {
                        final CommentBean commentBean = (CommentBean) messageObject;
                        // The list is rebuilt only on success. A failure shows a toast and keeps
                        // the old items.
                        presenter.deleteComment(commentBean.id, new ArticlePresenter.Callback() {
                            @Override
                            public void onFinished(boolean isSuccess, boolean hasMoreData, Object errorObject) {
                                if (isFragmentValid()) {
                                    if (isSuccess) {
                                        refreshArticleContent(isSuccess);
                                    } else {
                                        if (errorObject != null && ((String) errorObject).equals("408")) {
                                            showToast(getString(R.string.common_timeout));
                                        } else {
                                            showToast(getString(R.string.common_comment_delete_fail));
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            case 1308:
                if (checkNetworkAndLogin()) {
                    // On success the whole activity is closed. A failure only shows a toast.
                    presenter.deleteArticle(new ArticlePresenter.Callback() {
                        @Override
                        public void onFinished(boolean isSuccess, boolean hasMoreData, Object errorObject) {
                            if (isFragmentValid()) {
                                if (isSuccess) {
                                    getActivity().finish();
                                } else {
                                    showToast("删除失败");
                                }
                            }
                        }
                    });
                }
                break;
            case 1340:
                BaseRvItemView headerView = getAdapter().getItemView(0);
                if (headerView != null && headerView.isAttached() && headerView.getLocationYInScreen() == 0) {
                    ((Integer) messageObject).intValue();
                }
                break;
            case 1309:

                if (!DeviceUtil.isNetworkConnected()) {
                    showNoNetworkToast();
                }

                if (messageObject == null) {
                    return;
                }

                // The map lock is per comment id, so different comments can load their
                // sub-comments at the same time, but the same comment cannot.
                final CommentBean comment = (CommentBean) messageObject;
                if (subCommentLoading.containsKey(comment.id) && subCommentLoading.get(comment.id)) {
                    return;//加锁防止网络卡顿多次重复触发
                } else {
                    subCommentLoading.put(comment.id, true);
                }

                presenter.getSubCommentsFromServer(comment.id, new ArticlePresenter.Callback() {
                    @Override
                    public void onFinished(boolean isSuccess, boolean hasMoreData, Object errorObject) {
                        if (isFragmentValid()) {
                            if (isSuccess) {
                                refreshArticleContent(isSuccess);
                            } else {
                                showToast("加载失败");
                            }
                            // The lock is released after success or failure, so the same comment
                            // can be tried again.
                            subCommentLoading.put(comment.id, false);
                        }
                    }
                });
                break;
        }
    }

    /**
     * The presenter is released before the superclass is torn down.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestory();
        }
        super.onDestroy();
    }

    /**
     * When offline with nothing loaded yet, the full no-network page is shown. If content is
     * already showing, only a toast appears and the header spinner is stopped.
     */
    private void loadArticle(final boolean showPullRefreshIcons) {
        if (!DeviceUtil.isNetworkConnected()) {
            if (articleInfo == null) {
                showNoNetWorkUI(null);
            } else {
                showNoNetworkToast();
                onHeaderRefreshComplete();
            }
            return;
        }

        // The loading view is shown only for the first load. A reload keeps the current content on
        // screen.
        if (articleInfo == null) {
            showLoading();
        }

        // Both values are reset before the three requests start, because their callbacks may
        // arrive in any order.
        loadedCount = 0;
        errorCode = null;

        presenter.getArticleFromServer(new ArticlePresenter.Callback() {
            @Override
            public void onFinished(boolean isSuccess, boolean hasMoreData, Object errorObject) {
                if (!isFragmentValid())
                    return;
                loadedCount++;
                // A success keeps any error an earlier callback already recorded. A failure
                // replaces it with its own error object.
                errorCode = isSuccess ? errorCode : (String) errorObject;

                scrollToComments(showPullRefreshIcons);
            }
        });

        presenter.getCommentsFromServer(new ArticlePresenter.Callback() {
            @Override
            public void onFinished(boolean isSuccess, boolean hasMoreData, Object errorObject) {
                if (!isFragmentValid())
                    return;
                loadedCount++;
                // Only the comment-list answer updates hasMoreComments.
                hasMoreComments = hasMoreData;
                errorCode = isSuccess ? errorCode : (String) errorObject;

                scrollToComments(showPullRefreshIcons);
            }
        });

        presenter.getCommentFromServer(commentId, new ArticlePresenter.Callback() {
            @Override
            public void onFinished(boolean isSuccess, boolean hasMoreData, Object errorObject) {
                if (!isFragmentValid())
                    return;
                loadedCount++;
                errorCode = isSuccess ? errorCode : (String) errorObject;

                scrollToComments(showPullRefreshIcons);
            }
        });
    }

    /**
     * Does nothing until the third callback. Then it builds the list once and posts the scroll so
     * it runs after the new items are laid out. For example, article ok, comments failing with
     * "408" and comment ok gives loadedCount 3 and errorCode "408", so
     * refreshArticleContent(false) is called.
     */
    private void scrollToComments(final boolean isPullRefresh) {
        if (loadedCount == 3) {
            refreshArticleContent(errorCode == null);
            getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    // A pull-down reload, or a missing target comment id, leaves the scroll
                    // position alone.
                    if (isPullRefresh || !WeightedStringUtils.isNotBlank(commentId)) {
                        return;
                    }

                    for (int i = 0; i < getInfos().size(); i++) {
                        if (getInfos().get(i).getViewType() == 1210) {
                            /**
                             * 定位到留言条
                             */
                            getRecyclerView().smoothScrollToPosition(i, dip2px(64));
                            return;
                        }
                    }
                }
            });
        }
    }

    /**
     * 传入数据更新UI，仅限UI线程
     */
    private void refreshArticleContent(boolean isSuccess) {
        // The loading view and both spinners are stopped first, so they also stop on the early
        // error return below.
        hideLoading();
        onHeaderRefreshComplete();
        onFooterRefreshComplete();

        // Data is always re-read from the presenter cache. Callbacks pass no data of their own.
        articleInfo = presenter.getArticleInfoFromCache();
        actionHelper.setArticleInfo(articleInfo);

        // With no article: a success shows the empty page, an error code of "408" shows the error
        // page with that code, and any other code shows the response error page.
        if (articleInfo == null || articleInfo.article == null) {
            if (isSuccess) {
                showEmptyUI("");
            } else {
                if (errorCode.equals("408"))
                    showErrorUI(errorCode);
                else
                    showErrorResponeseUI("");
            }
            return;
        }

        // When an article is cached, a "408" failure only adds a toast. The list is still rebuilt
        // from the cache.
        if (!isSuccess && errorCode != null && errorCode.equals("408")) {
            showTimeOutToast();
        }

        ArrayList<BaseRvItemInfo> itemInfos = new ArrayList<>();

        /**
         * 数据混成
         */
        if (articleInfo != null && articleInfo.article != null && articleInfo.article.images != null) {
            // Cached local paths are copied only when their count equals the image count, and they
            // are matched by index. For example, 3 paths with 3 images copies all three, while 2
            // paths with 3 images copies none.
            String[] localPaths = StringArrayCache.getInstance().get(articleInfo.article.contentId);
            if (localPaths != null && localPaths.length == articleInfo.article.images.size()) {
                for (int i = 0; i < articleInfo.article.images.size(); i++) {
                    articleInfo.article.images.get(i).localPath = localPaths[i];
                }
            }
        }

        // The item order is: banner, product group when there are products, author, content group,
        // separator, then the presenter's comment items.
        itemInfos.add(new BaseRvItemInfo(articleInfo.article.images, ArticleBannerItemView.class));

        if (articleInfo.article.productPackageDTO != null && articleInfo.article.productPackageDTO.products != null) {
            ArrayList<BaseRvItemInfo> productInfos = new ArrayList<>();
            for (int i = 0; i < articleInfo.article.productPackageDTO.products.size(); i++) {
                productInfos.add(new BaseRvItemInfo(articleInfo.article.productPackageDTO.products.get(i), ProductItemView.class));
            }
            itemInfos.add(new BaseRvItemInfo(productInfos, ProductGroupView.class));
        }

        itemInfos.add(new BaseRvItemInfo(articleInfo.article, AuthorItemView.class));

        ArrayList<BaseRvItemInfo> contentItems = new ArrayList<>();
        // The content group nests the article text and, when there are tags, a group of label
        // items.
        contentItems.add(new BaseRvItemInfo(articleInfo.article, ArticleContentItemView.class));
        if (articleInfo.article.tags != null && !articleInfo.article.tags.isEmpty()) {
            ArrayList<BaseRvItemInfo> labelItems = new ArrayList<>();
            for (int i = 0; i < articleInfo.article.tags.size(); i++) {
                labelItems.add(new BaseRvItemInfo(articleInfo.article.tags.get(i), ArticleLabelItemView.class));
            }
            contentItems.add(new BaseRvItemInfo(labelItems, ArticleLabelGroupView.class));
        }
        itemInfos.add(new BaseRvItemInfo(contentItems, ArticleContentGroupView.class));
        itemInfos.add(new BaseRvItemInfo(SeparatorItemView.class));
        itemInfos.addAll(presenter.getCommentItems());

        // The bottom bar is built once and reused on every later rebuild. The body is moved above
        // the bottom view so the list does not run under the bar.
        if (bottomBar == null) {
            bottomBar = new CommentInputView(this, getBottomView());
            ((RelativeLayout.LayoutParams) getBodyView().getLayoutParams()).addRule(RelativeLayout.ABOVE, getBottomView().getId());
        }

        bottomBar.showArticle(articleInfo.article);

        if (!bottomBar.isShowing()) {
            bottomBar.show();
        }
        // The header is bound and the items are swapped in. Then pull-down is enabled, and pull-up
        // is enabled only while the server reports more comments.
        bindHeader();
        updateData(itemInfos);
        setCanPullDown(true);
        setCanPullUp(hasMoreComments);
    }
}
