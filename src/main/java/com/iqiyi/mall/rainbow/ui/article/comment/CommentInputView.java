/*
 * Bottom bar for an article page that swaps between a comment/favourite/like row and an input
 * field with a send button, forwarding every action to the fragment as a numeric message. Focus
 * drives the swap. Gaining focus restores a per-target draft and attaches a global layout listener
 * that lifts the body above the soft keyboard. Losing focus saves the draft and, after a short
 * delay, brings the row back. showArticle refreshes the counts and the like icon from each new
 * article, and while that article is not audited, every action and every focus attempt is refused.
 */
package com.iqiyi.mall.rainbow.ui.article.comment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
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
import com.iqiyi.mall.common.util.KeyboardUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;
import com.iqiyi.mall.common.view.recyclerview.UiHandler;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.article.ArticleBean;
import com.iqiyi.mall.rainbow.beans.article.CommentBean;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;

import java.util.HashMap;

public class CommentInputView extends UiBaseView {

  private RelativeLayout commentLayout;
  private TextView commentText;
  private RelativeLayout favouriteLayout;
  private TextView favouriteText;
  private RelativeLayout likeLayout;
  private TextView likeText;
  private ImageView likeIcon;
  private AnimationDrawable likeAnimation;
  private RelativeLayout inputLayout;
  private EditText inputField;
  private ImageView sendIcon;
  private RelativeLayout bodyLayout;
  /**
   * Unsent text keyed by the reply target's comment id, with the empty string as the key for a
   * top-level comment. Entries survive focus loss and are removed only by clearDraft.
   */
  private final HashMap<String, String> drafts = new HashMap<>();
  /**
   * The last article passed to showArticle. It stays null until then, and in that case the audit
   * checks below let every action through.
   */
  private ArticleBean article;

  public CommentInputView(BaseUiFragment fragment, ViewGroup root) {
    super(fragment, root);
  }

  @Override
  protected int attachLayoutId() {
    return R.layout.view_comment_input;
  }

  @Override
  protected void initView(Context context, View view) {
    commentText = view.findViewById(R.id.tv_comment);
    commentLayout = view.findViewById(R.id.rl_comment);
    favouriteText = view.findViewById(R.id.tv_favourite);
    favouriteLayout = view.findViewById(R.id.rl_favourite);
    ImageView favouriteIcon = view.findViewById(R.id.iv_favourite);
    likeIcon = view.findViewById(R.id.iv_like);
    likeText = view.findViewById(R.id.tv_like);
    likeLayout = view.findViewById(R.id.rl_like);
    inputField = view.findViewById(R.id.et_input);
    inputLayout = view.findViewById(R.id.rl_input);
    sendIcon = view.findViewById(R.id.iv_send);
    bodyLayout = view.findViewById(R.id.rl_body);

    sendIcon.setEnabled(false);
    sendIcon.setVisibility(View.GONE);
    sendIcon.setImageResource(R.mipmap.ic_article_comment_send_disable);

    inputField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Weighted length, not character count, is capped at 200. The watcher is detached while
        // the truncated text is written back, so that setText does not re-enter this method, and
        // is then reattached.
        boolean overWeight = WeightedStringUtils.getWeightedLength(s.toString()) > 200;
        if (overWeight) {
          String shortStr = WeightedStringUtils.truncate(s.toString(), 200);
          inputField.removeTextChangedListener(this);
          inputField.setText(shortStr);
          inputField.setSelection(shortStr.length());
          inputField.addTextChangedListener(this);
          getFragment().showToast("输入已达到上限");
        }

        // The send button is enabled only for non-blank text.
        boolean canEnter = WeightedStringUtils.isNotBlank(s.toString());
        sendIcon.setEnabled(canEnter);
        sendIcon.setImageResource(canEnter ? R.mipmap.ic_article_comment_send:R.mipmap.ic_article_comment_send_disable);
      }
    });
    inputField.setOnFocusChangeListener((v, hasFocus) -> {
      // Unaudited content refuses focus. Favourite, comment, like and send taps are ignored in the
      // same case.
      if (article != null && !article.isContentAudited(getActivity())) {
        inputField.clearFocus();
        return;
      }
      if (hasFocus) {
        // replyTo sets replyTarget before requesting focus, so this loads that comment's draft. A
        // missing entry gives null, which setText shows as empty.
        if (replyTarget != null) {
          inputField.setText(drafts.get(replyTarget.id));
        } else {
          inputField.setText(drafts.get(""));
        }
        // Registered once per focus gain, replacing any earlier copy. The listener removes itself
        // once the keyboard closes after having been open.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        commentLayout.setVisibility(View.GONE);
        favouriteLayout.setVisibility(View.GONE);
        likeLayout.setVisibility(View.GONE);
        sendIcon.setVisibility(View.VISIBLE);

      } else {
        // The draft is saved under the same key it was loaded from. The reply target is then
        // dropped, so the next focus without replyTo edits the top-level draft.
        if (replyTarget != null) {
          drafts.put(replyTarget.id, inputField.getText().toString());
        } else {
          drafts.put("", inputField.getText().toString());
        }
        replyTarget = null;
        // The 300 ms delay lets focus come back before the row is restored. If the field has focus
        // again by then, the input layout is kept and its text is left alone.
        handler.postDelayed(new Runnable() {

          @Override
          public void run() {
            boolean isFocus = inputField.hasFocus();
            if (!isFocus) {
              inputField.setHint("说点什么...");
              inputField.setText("");
            }
            commentLayout.setVisibility(isFocus ? View.GONE : View.VISIBLE);
            favouriteLayout.setVisibility(isFocus ? View.GONE : View.VISIBLE);
            likeLayout.setVisibility(isFocus ? View.GONE : View.VISIBLE);
            sendIcon.setVisibility(isFocus ? View.VISIBLE : View.GONE);

          }
        }, 300);
        // 1226 is posted at once on every focus loss, before the delayed restore runs.
        getFragment().obtainMessage(1226);
      }
      ((RelativeLayout.LayoutParams) inputLayout.getLayoutParams()).addRule(RelativeLayout.LEFT_OF,
        hasFocus ? sendIcon.getId() : likeLayout.getId());
    });

    favouriteLayout.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onClick() {
        if (article != null && !article.isContentAudited(getActivity())) {
          return;
        }
        getFragment().obtainMessage(1302);
      }
    });

    commentLayout.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onClick() {
        if (article != null && !article.isContentAudited(getActivity())) {
          return;
        }
        getFragment().obtainMessage(1303);
      }
    });

    likeLayout.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onClick() {
        if (article != null && !article.isContentAudited(getActivity())) {
          return;
        }
        getFragment().obtainMessage(1305);
      }
    });

    sendIcon.setOnClickListener(new OnViewClickListener() {

      @Override
      public void onClick() {
        // Text is read before the audit check, and blank text posts nothing. Emptying the field
        // after a send is left to clearDraft.
        String content = inputField.getText().toString();
        if (article != null && !article.isContentAudited(getActivity())) {
          return;
        }
        if (WeightedStringUtils.isNotBlank(content)) {
          getFragment().obtainMessage(1304, content);
        }
      }
    });

    // Follows the soft keyboard height and lifts the input body above it
    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (getFragment().getView() == null) {
          getActivity().getWindow().getDecorView().getViewTreeObserver()
            .removeOnGlobalLayoutListener(this);
          return;
        }
        // keyHeight is the gap between the visible frame's bottom and the root height, minus the
        // bottom status bar when the fragment plus that bar still fits on screen. For example,
        // with root 2340, visible bottom 1500, bar 120 and fragment 2100: 2340 − 1500 = 840, and
        // since 2100 + 120 ≤ 2340, keyHeight becomes 720.
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
        int keyHeight = screenHeight - r.bottom;
        int fragmentHeight = getFragment().getView().getHeight();
        int bottomHeight = Utils.getBottomStatusHeight(context);
        if (fragmentHeight + bottomHeight <= screenHeight) {
          keyHeight -= bottomHeight;
        }
        logDebug("getFragment.getHeight() = " + fragmentHeight);
        // The bottom margin is raised only when the fragment view is taller than getScreenHeight
        // minus keyHeight.
        if (getFragment().getView().getHeight() > getScreenHeight() - keyHeight) {
          setBottomMargin(bodyLayout, keyHeight);
        }
        logDebug("bottomMargin = " + keyHeight);
        // A zero or negative height means the keyboard is closed, so the margin resets. If the
        // previous pass saw it open, the field also loses focus and the listener detaches, so
        // closing the keyboard ends editing.
        if (keyHeight <= 0) {
          setBottomMargin(bodyLayout, 0);
          if (lastBottomMargin > 0) {
            inputField.clearFocus();
            getActivity().getWindow().getDecorView().getViewTreeObserver()
              .removeOnGlobalLayoutListener(this);
          }
        }
        // Stored even when negative, so only a change from a positive height to a non-positive one
        // counts as a close.
        lastBottomMargin = keyHeight;
      }
    };
  }

  /**
   * Needs initView to have run. The hint names the commenter, and the keyboard is opened
   * explicitly.
   */
  public void replyTo(CommentBean commentBean) {
    replyTarget = commentBean;
    inputField.requestFocus();
    inputField.setHint("回复" + commentBean.nickName +":");
    KeyboardUtil.showKeyboard(inputField);
  }

  /**
   * On success, the draft for commentId is dropped (the empty string for a top-level comment) and
   * the field is emptied. Either way focus is cleared, and if the field had focus, the focus
   * listener then stores what is left as the draft for the current target.
   */
  public void clearDraft(String commentId, boolean success) {
    if (success) {
      drafts.remove(commentId);
      inputField.setText("");
    }
    inputField.clearFocus();
  }

  public void showArticle(Object obj) {
    if (obj != null && obj instanceof ArticleBean) {
      ArticleBean articleBean = (ArticleBean) obj;
      // Each count shows its formatted number when it parses above zero, and a fixed label
      // otherwise.
      if (DataUtil.parseInt(articleBean.commentNum) > 0) {
        setText(commentText, DataUtil.formatNum(articleBean.commentNum));
      } else {
        setText(commentText, "评论");
      }
      if (DataUtil.parseInt(articleBean.favorNum) > 0) {
        setText(favouriteText, DataUtil.formatNum(articleBean.favorNum));
      } else {
        setText(favouriteText, "收藏");
      }
      if (DataUtil.parseInt(articleBean.likeNum) > 0) {
        setText(likeText, DataUtil.formatNum(articleBean.likeNum));
      } else {
        setText(likeText, "点赞");
      }
      if (article != null) {
        DataUtil.equals(article.isFavor, articleBean.isFavor);
      }
      // When a previous article exists and its like state differs from the new one, the animation
      // chosen by the previous state plays: previous like 1 and new 0 plays the unlike animation.
      // Otherwise the icon is set from the new state without starting it.
      if (article != null && !DataUtil.equals(article.like, articleBean.like)) {
        if (DataUtil.parseInt(article.like) > 0) {
          likeIcon.setImageResource(R.drawable.ani_article_unlike_big);
        } else {
          likeIcon.setImageResource(R.drawable.ani_article_like_big);
        }
        // Both like drawables must be AnimationDrawable resources for this cast to hold.
        likeAnimation = (AnimationDrawable) likeIcon.getDrawable();
        likeAnimation.start();
      } else {
        if (DataUtil.parseInt(articleBean.like) > 0) {
          likeIcon.setImageResource(R.drawable.ani_article_unlike_big);
        } else {
          likeIcon.setImageResource(R.drawable.ani_article_like_big);
        }
      }
      // The new article replaces the old one only after the comparison above. The input is then
      // emptied, the keyboard closed and focus cleared.
      article = articleBean;
      setText(inputField, "");
      KeyboardUtil.hideKeyboard(inputField);
      inputField.clearFocus();
    }
  }

  /**
   * Keyboard height from the previous layout pass, read to detect the keyboard closing.
   */
  private int lastBottomMargin = 0;
  private UiHandler handler = new UiHandler();

  private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
  /**
   * The comment being replied to. It is set by replyTo and cleared on every focus loss.
   */
  private CommentBean replyTarget;
}
