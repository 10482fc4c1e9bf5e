/*
 * Shows a 36dp gift icon in the bottom control row. For a logged-in user, a tap dispatches the
 * notification that opens the gift panel and reports a "gift" stat. The screen mode fixed at
 * construction sets its margins and first LayoutInfo argument. It also decides whether onHide
 * removes the icon or keeps it, and whether a tap first hides the player controls.
 */
package com.velreren.zt.live.room.liveroom.playctrl.buttons;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.playerbtns.AbstractPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.notification.NotificationCenter;

public class GiftBtn extends AbstractPlayerBtn {

  private ScreenMode screenMode;

  public GiftBtn(int order, ScreenMode screenMode) {
    super(order);
    this.screenMode = screenMode;
  }

  @Override
  public long getBtnId() {
    return 0;
  }

  @Override
  public void onHide() {
    // Landscape removes the icon with GONE and portrait full keeps it VISIBLE; any other mode
    // leaves visibility unchanged.
    if (screenMode == ScreenMode.LANDSCAPE) {
      getView().setVisibility(View.GONE);
    } else if (screenMode == ScreenMode.PORTRAIT_FULL) {
      getView().setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void setHidden(boolean hidden) {
    // Only an unhide acts here; setHidden(true) changes nothing.
    if (!hidden) {
      getView().setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected IPlayerBtn.LayoutInfo createLayoutInfo() {
    // Landscape gets only a 15dp left gap, while other modes get 8dp above and below and 12dp on
    // the right.
    if (screenMode == ScreenMode.LANDSCAPE) {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(36),
          DensityUtils.dp2px(36));
      params.leftMargin = DensityUtils.dp2px(15);
      return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.BOTTOM, params);
    }
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(36),
        DensityUtils.dp2px(36));
    params.topMargin = DensityUtils.dp2px(8);
    params.bottomMargin = DensityUtils.dp2px(8);
    params.rightMargin = DensityUtils.dp2px(12);
    return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.BOTTOM, params);
  }

  @Override
  protected View createView(@NonNull final Context context) {
    ImageView giftView = new ImageView(context);
    giftView.setImageResource(R.drawable.zt_gift_btn_portraitfull);
    giftView.setId(R.id.zt_player_port_full_btn_gift);
    giftView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A logged-out tap only starts login; the panel notification is not sent.
        if (!LoginHelper.isLogin()) {
          LoginHelper.login(context);
          return;
        }

        // In landscape the player controls are hidden before the panel opens; host is checked
        // because it may be null.
        if (screenMode == ScreenMode.LANDSCAPE && host != null) {
          host.setControlVisible(false);
        }
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_GIFT_SHOW_PANEL);
        StatsReporter.reportRseat("player", "gift");
      }
    });
    return giftView;
  }
}
