/*
 * Runs a slide-up comment panel for one article on top of a host container, with a dimming mask
 * behind it that fades in and out. Once the base list fragment asks for data, two presenter
 * requests run: the comment list and the focused comment. The list is drawn only after both have
 * answered, from whatever state the presenter then holds. User actions from list items and the
 * input bar arrive as numeric message ids in obtainMessage, which calls the presenter and
 * re-renders on success. Fields shared across async callbacks are errorCode and responseCount for
 * a refresh, replyToId for the reply target, subLoading per comment, and submitting for sends.
 */
package com.iqiyi.mall.rainbow.ui.article;

import android.animation.Animator;
import android.annotation.SuppressLint;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.AnimUtil;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.PullBaseView;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.article.CommentBean;
import com.iqiyi.mall.rainbow.presenter.CommentPresenter;
import com.iqiyi.mall.rainbow.ui.article.comment.FeedCommentInputView;
import com.iqiyi.mall.rainbow.ui.article.comment.CommentActionHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The constructor takes arguments instead of being a no-argument constructor, so the lint check
 * that requires one is suppressed.
 */
@SuppressLint("ValidFragment")
public class CommentFragment extends BaseRvFragment {

    /**
     * A full-size layer with a half-transparent black background, created lazily in showPanel; a
     * click on it hides the panel.
     */
    private RelativeLayout mask;
    private TextView commentCountView;
    private FeedCommentInputView replyPanel;
    /**
     * Receives this fragment and is used only when message 1342 comes from the comment's owner or
     * the article's author.
     */
    private final CommentActionHelper commentMenu = new CommentActionHelper(this);

    //data
    private ArrayList<CommentBean> comments;
    /**
     * Created in initView, so every request path assumes initView has already run; renderComments
     * reads the list, count and items back from it.
     */
    private CommentPresenter commentPresenter;
    /**
     * Null means no failure in the current refresh; any failing callback stores its data string
     * here, and the last failure to arrive wins.
     */
    private String errorCode;
    /**
     * Error strings are compared with this value to choose timeout-specific pages and toasts over
     * the generic failure ones.
     */
    private final String timeoutCode = "408";

    /**
     * Passed to addComment as the target; 1307 sets it to a comment id, 1226 sets it to null, and
     * a finished send sets it to "".
     */
    private String replyToId;//回复评论的id
    /**
     * Keyed by comment id, it is true while that comment's sub-comment request is in flight, so
     * repeated taps don't start duplicate loads.
     */
    private final HashMap<String, Boolean> subLoading = new HashMap<>();

    private String contentId; //文章id
    private String authorId; //文章作者的id
    private String focusCommentId;//定位评论的id

    //外部参数
    private FragmentActivity activity;
    private ViewGroup container;
    /**
     * Counts callbacks in the current refresh; for example, the list answers (1), then the focused
     * comment answers (2 == requiredResponses), and the render runs once.
     */
    private int responseCount;
    private final int requiredResponses = 2;
    /**
     * Taken from the latest list response only; renderComments turns it into whether pull-up
     * loading is allowed.
     */
    private boolean hasMore;
    /**
     * True from the moment a comment is sent until its callback runs; it blocks a second send
     * meanwhile.
     */
    private boolean submitting = false;

    /**
     * The constructor only stores references; views and the presenter are built later, once the
     * fragment is attached and initView runs.
     */
    public CommentFragment(FragmentActivity activity, ViewGroup container, String contentId, String authorId, String focusCommentId) {
        this.activity = activity;
        this.container = container;
        this.contentId = contentId;
        this.authorId = authorId;
        this.focusCommentId = focusCommentId;
    }

    public void showPanel() {
        // The mask is built once and reused; each show adds it to the container again unless it
        // is still attached from a fade-out.
        if (mask == null) {
            mask = new RelativeLayout(activity);
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mask.setLayoutParams(layoutParams);
            mask.setBackgroundColor(0x80000000);
            mask.setOnClickListener(this::onMaskClick);
        }
        if (mask.getParent() == null)
            container.addView(mask);
        // The first show adds the fragment to the container by the container's id; later shows
        // only unhide it, so its list and input state survive.
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_up_from_bottom, R.anim.slide_down_to_bottom);
        if (!isAdded()) {
            ft.add(container.getId(), this);
        } else {
            ft.show(this);
        }
        ft.commit();
        // The mask fades from alpha 0 to 1 while the fragment slides up.
        AnimUtil.showAlphaAnimation(mask, 0f, 1f);
    }

    private void onMaskClick(View view) {
        hidePanel();
    }

    /**
     * Both the close button and a mask click lead here; the isHidden check stops a second call
     * from committing again and restarting the fade.
     */
    public void hidePanel() {
        if (!isHidden()) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_up_from_bottom, R.anim.slide_down_to_bottom);
            // The fragment is hidden, not removed, so the next showPanel shows it again.
            ft.hide(this);
            // commitAllowingStateLoss lets the hide go through even after the activity's state has
            // been saved, without throwing.
            ft.commitAllowingStateLoss();
            AnimUtil.showAlphaAnimation(mask, 1f, 0f, 200, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The mask leaves the container only once its 200 ms fade-out ends, and only
                    // if it is still attached and the panel is still hidden.
                    if (mask.getParent() != null && isHidden())
                        ((ViewGroup) mask.getParent()).removeView(mask);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * The passed items are ignored; every data request from the base class reloads from the
     * server.
     */
    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> infos) {
        refreshComments();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // Pull-down and pull-up start disabled; renderComments enables pull-up later when the
        // server reports more pages.
        commentPresenter = new CommentPresenter(contentId);
        setCanPullDown(false);
        setCanPullUp(false);

        getTitleView().setBackgroundColor(0xFFFFFFFF);
        getBodyView().setBackgroundColor(0xFFFFFFFF);

        // After this, the title gets a top margin of getUiPx(252f), so the panel starts that far
        // below the container's top edge.
        initTitleView();

        ((RelativeLayout.LayoutParams) getTitleView().getLayoutParams()).topMargin = getUiPx(252f);

        // A header refresh repeats the two-request load, and a footer refresh asks for more of the
        // list.
        setOnRefreshListener(new PullBaseView.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                refreshComments();
            }

            @Override
            public void onFooterRefresh() {
                loadMoreComments();
            }
        });
    }

    private void initTitleView() {

        // With attachToRoot set to true, inflate returns the title container itself, so the
        // lookups below search the whole title area.
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.view_comment_title, getTitleView(), true);

        ImageView closeBtn = (ImageView) titleView.findViewById(R.id.iv_close);
        closeBtn.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                hidePanel();
            }
        });

        commentCountView = (TextView) titleView.findViewById(R.id.tv_commentCount);
    }

    /**
     * When offline with nothing loaded yet, the full no-network page is shown; with a list already
     * on screen, only a toast appears and the refresh indicator is stopped.
     */
    private void refreshComments() {
        if (!DeviceUtil.isNetworkConnected()) {
            if (comments == null) {
                showNoNetWorkUI(null);
            } else {
                showNoNetworkToast();
                onHeaderRefreshComplete();
            }
            return;
        }
        // The loading view appears only for the first load, so a refresh keeps the current list
        // visible.
        if (comments == null)
            showLoading();
        // Both shared fields are reset before either request starts, so answers from a previous
        // refresh don't count toward this one.
        errorCode = null;
        responseCount = 0;

        commentPresenter.getCommentsFromServer(new CommentPresenter.Callback() {
            @Override
            public void onFinished(boolean success, boolean hasMore, Object data) {
                CommentFragment.this.hasMore = hasMore;
                responseCount++;
                // On success the previous value is kept, so one failure survives the other
                // request's success; for example, the list fails with "408", the focus request
                // succeeds, and renderComments(false) runs.
                errorCode = success ? errorCode : (String) data;
                if (responseCount == requiredResponses) {
                    renderComments(errorCode == null);
                }
            }
        });

        // This callback ignores hasMore, so paging follows only the list request.
        commentPresenter.getCommentFromServer(focusCommentId, new CommentPresenter.Callback() {
            @Override
            public void onFinished(boolean success, boolean hasMore, Object data) {
                errorCode = success ? errorCode : (String) data;
                responseCount++;
                if (responseCount == requiredResponses) {
                    renderComments((errorCode == null));
                }
            }
        });
    }

    /**
     * A single list request with no response counting; its callback renders directly and sets
     * hasMore.
     */
    private void loadMoreComments() {
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetworkToast();
            onFooterRefreshComplete();
            return;
        }
        commentPresenter.getCommentsFromServer(new CommentPresenter.Callback() {
            @Override
            public void onFinished(boolean success, boolean hasMore, Object data) {
                CommentFragment.this.hasMore = hasMore;
                renderComments(success);
            }
        });
    }

    /**
     * Every path ends all loading and refresh indicators before it decides what to draw.
     */
    private void renderComments(boolean success) {
        hideLoading();
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        comments = commentPresenter.getComments();
        // With no list at all, a success shows the empty page; a failure shows the timeout page
        // for "408" and the generic error page otherwise.
        if (comments == null) {
            if (success) {
                showEmptyUI("");
            } else {
                if (errorCode.equals(timeoutCode)) {
                    showErrorUI(errorCode);
                } else {
                    showErrorResponeseUI("");
                }
            }
            return;
        } else if (comments != null && !success) {
            if (errorCode != null && errorCode.equals(timeoutCode))
                showTimeOutToast();
        }
        ArrayList<BaseRvItemInfo> infos = new ArrayList<>();
        // A count of 0 shows just the label, and a count of 1234 shows the label followed by
        // DataUtil.formatNum(1234).
        if (commentPresenter.getCommentCount() > 0)
            commentCountView.setText("评论 " + DataUtil.formatNum(commentPresenter.getCommentCount()));
        else
            commentCountView.setText("评论");
        infos.addAll(commentPresenter.getCommentItems());

        // The reply input is created once, on the first render, inside the bottom view, and the
        // body is laid out above it so the input never covers the list.
        if (replyPanel == null) {
            replyPanel = new FeedCommentInputView(this, getBottomView());
            ((RelativeLayout.LayoutParams) getBodyView().getLayoutParams()).addRule(RelativeLayout.ABOVE, getBottomView().getId());
        }
        if (!replyPanel.isShowing()) {
            replyPanel.show();
        }

        // The whole list is replaced with the presenter's current items each time, and pull-up
        // follows the latest hasMore.
        updateData(infos);
        setCanPullUp(hasMore);
    }

    @Override
    public void obtainMessage(int msgId, Object data, BaseUiFragment.RvCallBack callBack) {
        // The base class handles every message first; the cases below add this panel's own
        // behaviour.
        super.obtainMessage(msgId, data, callBack);
        switch (msgId) {
            case 1226://修改回复对象
                replyToId = null;
                break;
            case 1303:
                // Scrolls to the first item whose view type is 1210, offset by 64 dp, and falls
                // back to position 0 when no such item exists.
                int pos = 0;
                for (int i = 0; i < getInfos().size(); i++) {
                    if (getInfos().get(i).getViewType() == 1210) {
                        pos = i;
                        break;
                    }
                }
                getRecyclerView().smoothScrollToPosition(pos, dip2px(64f));
                break;
            case 1307:
                // Stores the target before the panel is pointed at it, so a later send (1304) uses
                // this comment's id.
                if (data != null) {
                    CommentBean commentBean = (CommentBean) data;
                    replyToId = commentBean.id;
                    replyPanel.replyTo(commentBean);
                }
                break;
            case 1309:
                // Being offline only shows a toast here; the request below is still attempted.
                if (!DeviceUtil.isNetworkConnected()) {
                    showNoNetworkToast();
                }
                if (data != null) {
                    CommentBean comment = (CommentBean) data;
                    if (!subLoading.containsKey(comment.id) || !subLoading.get(comment.id)) {
                        subLoading.put(comment.id, true);
                        commentPresenter.getSubCommentsFromServer(comment.id, new CommentPresenter.Callback() {
                            @Override
                            public void onFinished(boolean success, boolean hasMore, Object data) {
                                if (success) {
                                    renderComments(success);
                                } else {
                                    showToast("加载失败");
                                }
                                // The flag is cleared after success and failure alike, so the user
                                // can retry loading that comment's sub-comments.
                                subLoading.put(comment.id, false);
                            }
                        });
                    }
                }
                break;
            case 1342:
                if (data != null) {
                    CommentBean commentBean = (CommentBean) data;
                    String uid = UserInfoGetter.getInstance().getUserId();
                    // The comment's own author or the article's author gets the action menu;
                    // anyone else is sent to the reply path through the two-argument obtainMessage
                    // with id 1307.
                    if (DataUtil.equals(commentBean.passport, uid) || DataUtil.equals(authorId, uid)) {
                        commentMenu.showCommentMenu(commentBean);
                    } else {
                        obtainMessage(1307, data);
                    }
                }
                break;
            case 1341:
                // A failed network or login check returns from the method, which has the same
                // effect as break because nothing follows the switch.
                if (!canOperate()) return;
                if (data != null) {
                    CommentBean mainComment = (CommentBean) data;
                    commentPresenter.deleteComment(mainComment.id, new CommentPresenter.Callback() {
                        @Override
                        public void onFinished(boolean success, boolean hasMore, Object data) {
                            if (success) {
                                renderComments(success);
                            } else {
                                if (data != null && ((String) data).equals(timeoutCode))
                                    showToast(getString(R.string.common_timeout));
                                else
                                    showToast(getString(R.string.common_comment_delete_fail));
                            }
                        }
                    });
                }
                break;
            case 1306:
                if (!canOperate() || data == null) return;
                CommentBean commentBean = (CommentBean) data;
                // Read before the request so the error toast matches the action: a comment that
                // was liked reports the dislike error, and an unliked one reports the like error.
                boolean isFavor = commentBean.like;
                commentPresenter.setCommentLike(commentBean.id, new CommentPresenter.Callback() {
                    @Override
                    public void onFinished(boolean success, boolean hasMore, Object data) {
                        if (success) {
                            renderComments(success);
                        } else {
                            if (data != null && ((String) data).equals(timeoutCode))
                                showToast(getString(R.string.common_timeout));
                            else
                                showToast(isFavor ? getString(R.string.set_dislike_error) : getString(R.string
                                        .set_like_error));
                        }
                    }
                });
                break;
            case 1304:
                // Each send needs network and login, and it is dropped while an earlier send is
                // still waiting for its result.
                if (!canOperate() || submitting) return;
                if (data != null) {
                    submitting = true;
                    String replyContent = (String) data;
                    // Captured so the callback clears the draft for the target that was sent, even
                    // if replyToId has changed since.
                    final String sentReplyId = replyToId;
                    commentPresenter.addComment(sentReplyId, replyContent, new CommentPresenter.Callback() {
                        @Override
                        public void onFinished(boolean success, boolean hasMore, Object data) {
                            if (success) {
                                replyPanel.clearDraft(sentReplyId, success);
                                renderComments(success);
                                showToast(getString(R.string.common_add_comment_success));
                                replyPanel.resetInput();
                            } else {
                                if (data != null && ((String) data).equals(timeoutCode))
                                    showToast(getString(R.string.common_timeout));
                                else
                                    showToast(getString(R.string.common_add_comment_fail));
                            }
                            // After any result, the next comment goes to the article rather than
                            // to the last reply target, unless another reply was picked meanwhile.
                            if (DataUtil.equals(replyToId, sentReplyId))
                                replyToId = "";
                            submitting = false;
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the network first and login second; without a login it opens the SMS login screen and
     * returns false.
     */
    public boolean canOperate() {
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetworkToast();
            return false;
        }
        return ensureLogin();
    }

    public boolean ensureLogin() {
        if (!UserInfoGetter.getInstance().hasLogin()) {
            ActivityRouter.launchSmsLoginActivity(getActivity());
            return false;
        }
        return true;
    }
}
