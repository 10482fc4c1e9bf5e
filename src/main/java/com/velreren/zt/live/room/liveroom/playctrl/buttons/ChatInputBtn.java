/*
 * Builds a one-line tappable chat entry for the player control row that shows either a
 * login-dependent hint or the user's last unsent draft. A tap sends logged-out users to login,
 * blocks with a toast when chatStatus is 2, and otherwise lazily creates and shows an input window
 * with a plain send action, then reports a stat. attach subscribes to input-dismiss and
 * login-change notifications and release unsubscribes from both. Both notifications, like
 * setHidden, refresh the text through updateLoginTip.
 */
package com.velreren.zt.live.room.liveroom.playctrl.buttons;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ui.playerbtns.AbstractPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.PlayerBtnHost;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomConfigManager;
import com.velreren.zt.live.room.bean.CopyWriting;
import com.velreren.zt.live.room.chat.ui.ChatConstants;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.chat.PlainSendAction;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindowController;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

public class ChatInputBtn extends AbstractPlayerBtn implements NotificationCenter.NotificationObserver {

  /**
   * Created on the first tap that passes the login and chat-status checks, then reused so every
   * later tap shows the same input window.
   */
  private InputWindowController chatBus;

  public ChatInputBtn(int order) {
    super(order);
  }

  @Override
  public long getBtnId() {
    return 0;
  }

  @Override
  public void onHide() {
    // Leaves the entry visible even when the host asks it to hide.
    getView().setVisibility(View.VISIBLE);
  }

  @Override
  public void setHidden(boolean hidden) {
    // The hidden flag is ignored: the hint is refreshed and the entry stays visible either way.
    updateLoginTip(getView());
    getView().setVisibility(View.VISIBLE);
  }

  @Override
  protected IPlayerBtn.LayoutInfo createLayoutInfo() {
    // Zero width with weight 1 lets the entry take whatever width its row leaves after the other
    // children, at a fixed 36dp height.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DensityUtils.dp2px(36));
    params.weight = 1;
    params.topMargin = DensityUtils.dp2px(8);
    params.bottomMargin = DensityUtils.dp2px(8);
    params.leftMargin = DensityUtils.dp2px(8);
    params.rightMargin = DensityUtils.dp2px(8);
    return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.BOTTOM, params);
  }

  @Override
  public void attach(final Context context, @NonNull PlayerBtnHost host) {
    super.attach(context, host);
    NotificationCenter.getInstance().addObserver(this, R.id.NID_INPUT_WINDOW_DISMISS);
    NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
  }

  @Override
  protected View createView(@NonNull final Context context) {
    TextView textView = new TextView(context);
    textView.setId(R.id.zt_player_port_full_input);
    textView.setTextColor(context.getResources().getColor(R.color.color_white));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    textView.setBackgroundResource(R.drawable.bg_4c000000_r18);
    textView.setGravity(android.view.Gravity.CENTER_VERTICAL);
    textView.setMaxLines(1);
    textView.setEllipsize(TextUtils.TruncateAt.END);
    // With one line and end ellipsis, draft text wider than 144dp minus the 24dp of side padding,
    // so 120dp of content, is cut with an ellipsis.
    textView.setMaxWidth(DensityUtils.dp2px(144));
    textView.setPadding(DensityUtils.dp2px(12), 0, DensityUtils.dp2px(12), 0);
    textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A logged-out tap only starts login, and the input window is not built until a logged-in
        // tap.
        if (!LoginHelper.isLogin()) {
          LoginHelper.login(context);
          return;
        }

        // A chatStatus of 2 blocks input and instead toasts the risk tip configured for the
        // current session.
        if (ChatConstants.chatStatus == 2) {
          ToastUtils.showToast(context, RoomConfigManager.getInstance()
              .getConfig(LiveRoomManager.getInstance().getSessionId()).getRiskChatTip());
          return;
        }

        if (chatBus == null) {
          // The cast requires an Activity context; any other Context throws ClassCastException on
          // the first qualifying tap.
          chatBus = new InputWindowController((Activity) context);
          chatBus.setMessageSender(new PlainSendAction());
        }
        chatBus.show();
        StatsReporter.reportRseat("player", "express");
      }
    });
    // Sets the initial hint so the entry is not blank before any notification arrives.
    updateLoginTip(textView);
    return textView;
  }

  @Override
  public void didReceivedNotification(int id, Map<String, Object> args) {
    if (id == R.id.NID_INPUT_WINDOW_DISMISS) {
      // A dismiss without arguments leaves the current text unchanged.
      if (args != null && !args.isEmpty()) {
        Editable inputContent = (Editable) args.get("notification_center_args_key_input_window_msg");
        if (getView() != null) {
          // isEmpty also covers a missing key, so a null or empty draft falls back to the hint;
          // otherwise the unsent draft stays on the entry.
          if (TextUtils.isEmpty(inputContent)) {
            updateLoginTip(getView());
          } else {
            ((TextView) getView()).setText(inputContent);
          }
        }
      }
    } else if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
      updateLoginTip(getView());
    }
  }

  @Override
  public void release() {
    // Mirrors both registrations in attach so a released button gets no further notifications.
    NotificationCenter.getInstance().removeObserver(this, R.id.NID_INPUT_WINDOW_DISMISS);
    NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    super.release();
  }

  /**
   * Does nothing before the view exists; otherwise it picks the logged-in or logged-out tip from
   * the current session's room config and passes three empty strings to replacePlaceholders.
   */
  private void updateLoginTip(View inputView) {
    if (inputView == null) {
      return;
    }
    if (LoginHelper.isLogin()) {
      ((TextView) inputView).setText(
          CopyWriting.replacePlaceholders(RoomConfigManager.getInstance()
              .getConfig(LiveRoomManager.getInstance().getSessionId()).getLoginChatTip(), "", "", ""));
    } else {
      ((TextView) inputView).setText(
          CopyWriting.replacePlaceholders(RoomConfigManager.getInstance()
              .getConfig(LiveRoomManager.getInstance().getSessionId()).getUnLoginChatTip(), "", "", ""));
    }
  }
}
