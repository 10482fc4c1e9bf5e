/*
 * Bottom bar of the feed detail page that switches between a collapsed row of like, comment and
 * share buttons and an expanded text input with a send button. Focus on the EditText drives the
 * switch. Gaining focus restores a per-reply draft and registers a global layout listener on the
 * window's decor view. Losing focus saves the draft and, after a short delay, collapses the bar.
 * The layout listener infers keyboard visibility from the visible window frame, clears focus and
 * fades the bar when the keyboard closes unless showInput asked it to stay, and lifts the body
 * with a bottom margin. Sends, comment taps and like taps leave through fragment messages or a
 * notification rather than direct calls.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community.itemview;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.base.UiBaseView;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.KeyboardUtil;
import com.iqiyi.mall.common.util.NumberUtils;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.common.view.FadeInOutLayout;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;
import com.iqiyi.mall.common.view.recyclerview.UiHandler;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.article.CommentBean;
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.util.TargetRouter;

import java.util.HashMap;

/**
 * Feed 详情页底部评论输入栏
 */
public class CommentInputView extends UiBaseView {
    /**
     * Unsent text keyed by the reply target's comment id; the empty key holds the draft for a new
     * top-level comment. Entries are written on every focus loss and in setReplyTarget, and
     * removed only by discardDraft.
     */
    private final HashMap<String, String> drafts = new HashMap<>();
    private RelativeLayout commentLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout likeLayout;
    private EditText inputEdit;
    private RelativeLayout inputLayout;
    private ImageView sendImage;
    private RelativeLayout bodyLayout;
    private UiHandler handler = new UiHandler();
    /**
     * Set by showInput and cleared by fadeOutInput; while set, a closing keyboard does not fade
     * the bar out.
     */
    private boolean showRequested = false;
    /**
     * Comment being replied to; it chooses the draft key and is reset to null each time the input
     * loses focus.
     */
    private CommentBean replyTarget;
    /**
     * Minimum gap, in pixels, between the root view height and the visible frame height that
     * counts as an open keyboard.
     */
    private final int keyboardThreshold = Math.round(DeviceUtil.dip2px(90f));
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Last keyboard state seen by the layout listener, so the listener acts only on transitions.
     */
    private boolean keyboardShown = false;
    private ImageView likeButton;
    private TextView likeCountText;
    private ImageView commentButton;
    private TextView commentCountText;
    private ImageView shareButton;
    /**
     * Feed bound by bindFeedItem; the like, comment and share taps do nothing until it is set.
     */
    private FeedItemData feedItem;

    public CommentInputView(BaseUiFragment fragment, ViewGroup parentView) {
        super(fragment, parentView);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.view_feed_comment_input;
    }

    @Override
    protected void initView(Context context, View view) {
        commentLayout = view.findViewById(R.id.rl_comment);
        shareLayout = view.findViewById(R.id.rl_share);
        likeLayout = view.findViewById(R.id.rl_like);
        inputEdit = view.findViewById(R.id.et_input);
        inputLayout = view.findViewById(R.id.rl_input);
        sendImage = view.findViewById(R.id.iv_send);
        bodyLayout = view.findViewById(R.id.rl_body);
        likeButton = view.findViewById(R.id.btn_like);
        likeCountText = view.findViewById(R.id.tv_like_num);
        commentButton = view.findViewById(R.id.btn_comment);
        commentCountText = view.findViewById(R.id.tv_comment_num);
        shareButton = view.findViewById(R.id.btn_share);

        // The send button starts hidden and disabled; focus shows it and the text watcher enables
        // it once there is non-blank text.
        sendImage.setEnabled(false);
        sendImage.setVisibility(View.GONE);
        sendImage.setImageResource(R.mipmap.ic_article_comment_send_disable);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String toStr = s.toString();
                // Length is measured by WeightedStringUtils rather than by char count, and text
                // past a weight of 100 is cut back to that weight.
                if (WeightedStringUtils.getWeightedLength(toStr) > 100) {
                    String conent = WeightedStringUtils.truncate(toStr, 100);
                    // The watcher is detached around setText so the truncating write does not
                    // re-enter afterTextChanged; the cursor is then put at the end of the
                    // truncated text.
                    inputEdit.removeTextChangedListener(this);
                    inputEdit.setText(conent);
                    inputEdit.setSelection(conent.length());
                    inputEdit.addTextChangedListener(this);
                    getFragment().showToast("最多可输入100字");
                }
                // Blank or whitespace-only text leaves the send button disabled with the greyed
                // icon.
                boolean canPost = WeightedStringUtils.isNotBlank(s.toString());
                sendImage.setEnabled(canPost);
                sendImage.setImageResource(canPost ? R.mipmap.ic_article_comment_send : R.mipmap.ic_article_comment_send_disable);
            }
        });
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String draft = null;
                    // A reply with a non-empty id reads its own draft; anything else reads the
                    // shared top-level draft under the empty key. An empty draft leaves the
                    // field's current text as it is.
                    if (replyTarget != null && !TextUtils.isEmpty(replyTarget.id)) {
                        draft = drafts.get(replyTarget.id);
                    } else {
                        draft = drafts.get("");
                    }
                    if (!TextUtils.isEmpty(draft)) {
                        inputEdit.setText(draft);
                        inputEdit.setSelection(draft.length());
                    }
                    ViewTreeObserver decorObserver = getActivity().getWindow().getDecorView().getViewTreeObserver();
                    // Removing before adding keeps a single registration when focus is gained
                    // repeatedly, since the listener unregisters itself only when the keyboard
                    // closes.
                    decorObserver.removeOnGlobalLayoutListener(layoutListener);
                    decorObserver.addOnGlobalLayoutListener(layoutListener);
                    commentLayout.setVisibility(View.GONE);
                    likeLayout.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.GONE);
                    sendImage.setVisibility(View.VISIBLE);
                } else {
                    // The draft is saved under the same key it was read from, then the reply
                    // target is dropped so the next plain focus uses the top-level draft.
                    if (replyTarget != null && !TextUtils.isEmpty(replyTarget.id)) {
                        drafts.put(replyTarget.id, inputEdit.getText().toString());
                    } else {
                        drafts.put("", inputEdit.getText().toString());
                    }
                    replyTarget = null;
                    // Collapsing waits 300 ms and re-checks focus, so focus that returns within
                    // that window keeps the expanded layout and its text; otherwise the hint is
                    // reset and the field emptied.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean hasFocus = inputEdit.hasFocus();
                            if (!hasFocus) {
                                inputEdit.setHint("说点什么...");
                                inputEdit.setText("");
                            }
                            commentLayout.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                            likeLayout.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                            shareLayout.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                            sendImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                        }
                    }, 300);
                    getFragment().obtainMessage(1226);
                }

                // The input field is anchored left of the send icon while focused and left of the
                // like group otherwise.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                params.addRule(RelativeLayout.LEFT_OF, hasFocus ? sendImage.getId() : likeLayout.getId());
            }
        });
        sendImage.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                // Blank text is not sent, but the tap still hides the keyboard and clears focus,
                // which stores the current text as a draft through the focus listener.
                String content = inputEdit.getText().toString();
                if (WeightedStringUtils.isNotBlank(content)) {
                    getFragment().obtainMessage(1304, content);
                }
                clearInputFocus();
            }
        });
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Keyboard visibility is inferred from how much of the root view's height the
                // visible display frame has lost. Example: a 2000px root with a 1200px visible
                // frame gives 800, above the threshold, so the keyboard counts as shown.
                Rect r = new Rect();
                // 获取当前Activity中最后可以使用的大小数据
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - r.height();
                boolean shown = heightDifference > keyboardThreshold;
                // Only a change of keyboard state proceeds; repeated layouts with the same state
                // return here, so the margin below is recomputed only on transitions.
                if (shown == keyboardShown) {
                    return;
                }
                keyboardShown = shown;
                // When the keyboard closes, the input drops focus and the listener unregisters
                // itself, and the bar fades out unless showInput asked it to stay. When the
                // keyboard opens while the bar is hidden, the bar is shown and focused.
                if (!keyboardShown) {
                    inputEdit.clearFocus();
                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    if (!showRequested) {
                        fadeOutInput();
                    }
                } else if (!isShowing()) {
                    inputEdit.requestFocus();
                    showInput();
                }
                // 根据键盘高度调整底部边距
                int bottomHeight = screenHeight - r.bottom;
                int currentViewHeight = getFragment().getView().getHeight();
                int heightDif = screenHeight - currentViewHeight;
                int statusHeight = Utils.getBottomStatusHeight(context);
                int statusHeightOffset = heightDif < statusHeight ? 0 : statusHeight;
                bottomHeight = bottomHeight - statusHeightOffset + DeviceUtil.dip2px(25f);

                logDebug("getFragment.getHeight() = " + currentViewHeight);
                // The margin is applied only when the fragment view is taller than the screen
                // height minus that margin; otherwise it is reset to 0.
                if (getFragment().getView().getHeight() > getScreenHeight() - bottomHeight) {
                    setBottomMargin(bodyLayout, bottomHeight);
                } else {
                    setBottomMargin(bodyLayout, 0);
                }
            }
        };

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedItem == null) {
                    return;
                }
                // The like is not done here: FeedDetailItemView handles this notification and
                // performs the like on its feed holder.
                NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_FEED_DETAIL_LIKE_NOTIFY);
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedItem == null) {
                    return;
                }
                // checkOperable returns true, after showing a toast, when the feed is under audit
                // or deleted, so the tap stops there.
                if (checkOperable(feedItem)) {
                    return;
                }
                getFragment().obtainMessage(1345);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedItem == null) {
                    return;
                }
                if (checkOperable(feedItem)) {
                    return;
                }
                TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), feedItem.shareTarget);
            }
        });
    }

    /**
     * Marks the bar as requested and fades it in over 300 ms if it is not already showing; a call
     * while it is showing only sets the flag.
     */
    public void showInput() {
        showRequested = true;
        if (!isShowing()) {
            show();
            ((FadeInOutLayout) getView()).fadeIn(300);
        }
    }

    /**
     * Focusing first triggers the focus listener, which restores the draft and expands the bar,
     * and then the keyboard is shown.
     */
    public void focusInput() {
        inputEdit.requestFocus();
        KeyboardUtil.showKeyboard(inputEdit);
    }

    public void updateLikeState() {
        if (feedItem != null) {
            likeButton.setSelected(feedItem.isLike());
            likeCountText.setText(formatCount(feedItem.likeNum, R.string.prefer));
        }
    }

    public void clearInputFocus() {
        KeyboardUtil.hideKeyboard(inputEdit);
        inputEdit.clearFocus();
    }

    /**
     * command must be non-null. An empty id with non-empty content is treated as prefilled
     * top-level text and also stored as the top-level draft; any other command sets a reply hint
     * with the nickname. The target is stored before requestFocus because the focus listener reads
     * it to choose the draft key.
     */
    public void setReplyTarget(CommentBean command) {
        replyTarget = command;
        if (TextUtils.isEmpty(command.id) && !TextUtils.isEmpty(command.content)) {
            inputEdit.setText(command.content);
            inputEdit.setSelection(command.content.length());
            drafts.put("", command.content);
        } else {
            inputEdit.setHint("回复" + command.nickName + ":");
        }
        inputEdit.requestFocus();
        KeyboardUtil.showKeyboard(inputEdit);
    }

    /**
     * With isClear, the draft under id and the field are emptied. Clearing focus then saves the
     * field's current text under the active reply key, so without isClear the typed text survives
     * as a draft.
     */
    public void discardDraft(String id, boolean isClear) {
        if (isClear) {
            drafts.remove(id);
            inputEdit.setText("");
        }
        inputEdit.clearFocus();
    }

    /**
     * Rebinding resets the input, hides the keyboard and refreshes the like state and the like and
     * comment counts; null and non-FeedItemData arguments are ignored.
     */
    public void bindFeedItem(Object object) {
        if (object == null || !(object instanceof FeedItemData)) {
            return;
        }
        feedItem = (FeedItemData) object;
        setText(inputEdit, "");
        KeyboardUtil.hideKeyboard(inputEdit);
        inputEdit.clearFocus();
        likeButton.setSelected(feedItem.isLike());
        likeCountText.setText(formatCount(feedItem.likeNum, R.string.prefer));
        commentCountText.setText(formatCount(feedItem.commentNum, R.string.comment));
    }

    /**
     * Counts that NumberUtils.parseInt reads as zero or less are replaced by the "0" literal, the
     * same interned string as formatedCount, so the identity check picks the default label
     * resource; other counts go through DataUtil.formatNum. Example: "-3" shows the label and "12"
     * shows formatNum("12").
     */
    private String formatCount(String originCount, int defaultStrId) {
        String formatedCount = "0";
        if (NumberUtils.parseInt(originCount) <= 0) {
            originCount = "0";
        }
        if (originCount == formatedCount) {
            formatedCount = getActivity().getString(defaultStrId);
        } else {
            formatedCount = DataUtil.formatNum(originCount);
        }
        return formatedCount;
    }

    public boolean checkOperable(FeedItemData feedItem) {
        if (feedItem.isAuditing()) {
            ToastUtils.showText(getActivity(), R.string.content_aduiting_no_allowed_operate);
            return true;
        }
        if (feedItem.isDelete()) {
            ToastUtils.showText(getActivity(), R.string.content_delete_no_allowed_operate);
            return true;
        }
        return false;
    }

    /**
     * Clears the request flag, then fades out over 300 ms and dismisses in the fade callback, but
     * only when the bar is showing and the keyboard is closed. With the flag cleared, the layout
     * listener calls this again when the keyboard later closes.
     */
    public void fadeOutInput() {
        showRequested = false;
        if (isShowing() && !keyboardShown) {
            FadeInOutLayout layout = (FadeInOutLayout) getView();
            layout.setFadeCallBack(new FadeInOutLayout.FadeCallBack() {
                @Override
                public void fadeOutCallBack() {
                    dismiss();
                }

                @Override
                public void fadeInCallBack() {

                }
            });
            layout.fadeOut(300);
        }
    }
}
