/*
 * Input-only comment bar for a feed. It reuses the article input layout but keeps the action row
 * hidden and the send button always shown, posting non-blank text to the fragment as 1304. Focus
 * is allowed only for logged-in users, who then get the keyboard-tracking layout listener that
 * lifts the body above the soft keyboard. Users who are not logged in are sent to SMS login
 * instead. replyTo, resetInput and clearDraft adjust the field from outside, and setBodyVisible
 * can hide the whole body.
 */
package com.iqiyi.mall.rainbow.ui.article.comment;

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

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.base.UiBaseView;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.KeyboardUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;
import com.iqiyi.mall.common.view.recyclerview.UiHandler;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.article.CommentBean;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;

import java.util.HashMap;

public class FeedCommentInputView extends UiBaseView {
  public FeedCommentInputView(BaseUiFragment fragment, ViewGroup root) {
    super(fragment, root);
    // The body starts visible. initView has already run inside super(), with the flag still unset,
    // so the flag is applied here; setBodyVisible can change it later.
    setBodyVisible(true);
  }

  private RelativeLayout commentLayout;
  private RelativeLayout favouriteLayout;
  private RelativeLayout likeLayout;
  private RelativeLayout inputLayout;
  private EditText inputField;
  private ImageView sendIcon;
  private RelativeLayout bodyLayout;
  private CommentBean replyTarget;
  private final HashMap<String, String> drafts = new HashMap<>();

  @Override
  protected int attachLayoutId() {
    return R.layout.view_comment_input;
  }

  @Override
  protected void initView(Context context, View view) {
    commentLayout = view.findViewById(R.id.rl_comment);
    favouriteLayout = view.findViewById(R.id.rl_favourite);
    likeLayout = view.findViewById(R.id.rl_like);
    inputField = view.findViewById(R.id.et_input);
    inputLayout = view.findViewById(R.id.rl_input);
    sendIcon = view.findViewById(R.id.iv_send);
    bodyLayout = view.findViewById(R.id.rl_body);
    bodyLayout.setVisibility(visible?View.VISIBLE:View.GONE);
    sendIcon.setEnabled(false);
    sendIcon.setVisibility(View.GONE);
    sendIcon.setImageResource(R.mipmap.ic_feed_comment_send_disable);

    inputField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The feed caps weighted length at 100, half the article bar's limit. The watcher detaches
        // during the write-back so that setText does not re-enter it.
        boolean overWeight = WeightedStringUtils.getWeightedLength(s.toString()) > 100;
        if (overWeight) {
          String shortStr = WeightedStringUtils.truncate(s.toString(), 100);
          inputField.removeTextChangedListener(this);
          inputField.setText(shortStr);
          inputField.setSelection(shortStr.length());
          inputField.addTextChangedListener(this);
          getFragment().showToast("最多可输入100字");
        }

        boolean canEnter = WeightedStringUtils.isNotBlank(s.toString());
        sendIcon.setEnabled(canEnter);
        sendIcon.setImageResource(canEnter ? R.mipmap.ic_feed_comment_send:R.mipmap.ic_feed_comment_send_disable);
      }
    });

    // The action row is hidden here and never shown again in this class, and the input stays
    // anchored to the left of the send icon.
    commentLayout.setVisibility(View.GONE);
    favouriteLayout.setVisibility(View.GONE);
    likeLayout.setVisibility(View.GONE);
    sendIcon.setVisibility(View.VISIBLE);
    ((RelativeLayout.LayoutParams) inputLayout.getLayoutParams()).addRule(RelativeLayout.LEFT_OF,     sendIcon.getId());

    sendIcon.setOnClickListener(new OnViewClickListener() {

      @Override
      public void onClick() {
        String content = inputField.getText().toString();
        // Blank text is ignored, and the field is not emptied here.
        if (WeightedStringUtils.isNotBlank(content)) {
          getFragment().obtainMessage(1304, content);
        }
      }
    });
    inputField.setOnFocusChangeListener((v, hasFocus) -> {
      // Checked on every focus change, gained or lost, so a user who is not logged in is sent to
      // login and the field drops focus. For logged-in users the listener is registered only on
      // gain, and any earlier copy is removed first so it is never added twice.
      if (!UserInfoGetter.getInstance().hasLogin()) {
        ActivityRouter.launchSmsLoginActivity(getActivity());
        inputField.clearFocus();
      } else if (hasFocus) {
        ViewTreeObserver observer = getActivity().getWindow().getDecorView().getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(layoutListener);
        observer.addOnGlobalLayoutListener(layoutListener);
      }
    });

    // Follows the soft keyboard height and lifts the input body above it
    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Bails out and detaches once the fragment view is gone, since the heights below read it.
        if (getFragment().getView() == null) {
          getActivity().getWindow().getDecorView().getViewTreeObserver()
                  .removeOnGlobalLayoutListener(this);
          return;
        }
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
        // Same computation as the article bar. For example, root 2340 and visible bottom 1500 give
        // 840, which becomes 720 after subtracting a 120 bar, because a 2100 fragment plus 120 is
        // at most 2340.
        int keyHeight = screenHeight - r.bottom;
        int fragmentHeight = getFragment().getView().getHeight();
        int bottomHeight = Utils.getBottomStatusHeight(context);
        if (fragmentHeight + bottomHeight <= screenHeight) {
          keyHeight -= bottomHeight;
        }

        logDebug("getFragment.getHeight() = " +getFragment().getView().getHeight());
        if (getFragment().getView().getHeight() > getScreenHeight() - keyHeight) {
          setBottomMargin(bodyLayout, keyHeight);
        }
        logDebug("bottomMargin = " + keyHeight);
        // A non-positive height means the keyboard is closed. Only when the previous pass was
        // positive does closing it also clear focus and detach the listener.
        if (keyHeight <= 0) {
          setBottomMargin(bodyLayout, 0);
          if (lastBottomMargin > 0) {
            inputField.clearFocus();
            getActivity().getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
          }
        }
        lastBottomMargin = keyHeight;
      }
    };
  }

  /**
   * Focuses the field and opens the keyboard. The focus listener then attaches the keyboard
   * tracker, or redirects to login when the user is not logged in.
   */
  public void focusInput() {
    inputField.requestFocus();
    KeyboardUtil.showKeyboard(inputField);

  }

  /**
   * Empties the field, then closes the keyboard and clears focus.
   */
  public void resetInput() {
    setText(inputField, "");
    hideInput();
  }

  /**
   * A bean with no id but with content is treated as text to prefill, with the cursor placed at
   * its end. Any other bean only changes the hint to name the commenter.
   */
  public void replyTo(CommentBean commentBean) {
    replyTarget = commentBean;
    if (TextUtils.isEmpty(commentBean.id) && !TextUtils.isEmpty(commentBean.content)) {
      inputField.setText(commentBean.content);
      inputField.setSelection(commentBean.content.length());
    } else {
      inputField.setHint("回复" + commentBean.nickName +":");
    }
  }

  /**
   * On success, the draft for commentId is removed and the field is emptied. Focus is cleared
   * either way.
   */
  public void clearDraft(String commentId, boolean success) {
    if (success) {
      drafts.remove(commentId);
      inputField.setText("");
    }
    inputField.clearFocus();
  }

  public void hideInput() {
    KeyboardUtil.hideKeyboard(inputField);
    inputField.clearFocus();
  }

  private int lastBottomMargin = 0;
  private UiHandler handler = new UiHandler();

  private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

  /**
   * The desired body visibility, applied to bodyLayout whenever it exists.
   */
  boolean visible;

  /**
   * The null check covers calls made before initView has found bodyLayout.
   */
  public void setBodyVisible(boolean visible) {
    this.visible = visible;
    if (bodyLayout != null) {
      bodyLayout.setVisibility(visible?View.VISIBLE:View.GONE);
    }
  }
}
