/*
 * Puts a 36dp ranking icon near the top-right of the player, 96dp in from the right edge, and
 * opens the rank dialog when it is tapped. createView makes the icon visible only if some tab
 * control is a ranking tab, and that tab's sub type picks the star-list or contribution image. It
 * also moves the shared layout params below the status bar. Hide requests are ignored, so
 * visibility is settled once at creation.
 */
package com.velreren.zt.live.room.liveroom.playctrl.buttons;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.ScreenUtils;
import com.velreren.zt.live.player.ui.playerbtns.AbstractPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.TabControl;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.tab.rank.RankDialogFragment;
import com.velreren.zt.live.widgets.dialog.BaseDialog;

public class RankBtn extends AbstractPlayerBtn {

  /**
   * Set to 96dp in pixels by the constructor and used as the right margin.
   */
  private int rightMarginPx = 0;

  public RankBtn(int order) {
    super(order);
    this.rightMarginPx = DensityUtils.dp2px(96);
  }

  @Override
  public long getBtnId() {
    return 0;
  }

  @Override
  public void onHide() {

  }

  @Override
  public void setHidden(boolean hidden) {

  }

  @Override
  protected IPlayerBtn.LayoutInfo createLayoutInfo() {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        DensityUtils.dp2px(36), DensityUtils.dp2px(36));
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    // This 30dp is replaced in createView by the status bar height plus 8dp.
    params.topMargin = DensityUtils.dp2px(30);
    params.rightMargin = rightMarginPx;
    return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.TOP, params);
  }

  @Override
  protected View createView(@NonNull Context context) {
    ImageView rankView = new ImageView(context);
    rankView.setVisibility(View.GONE);
    rankView.setId(R.id.zt_player_port_full_btn_rank);
    // Each ranking tab sets the image again, so when several qualify the last one in the list
    // decides; with none, the icon stays GONE.
    for (TabControl tab : LiveRoomManager.getInstance().getTabControls()) {
      if (tab.isRankingTab()) {
        rankView.setVisibility(View.VISIBLE);
        if (tab.getSubType().contains("LIVE_EPISODE_TAB_SUB_TYPE_STAR_TOP_LIST")) {
          rankView.setImageResource(R.drawable.zt_rank_star_portraitfull);
        } else {
          rankView.setImageResource(R.drawable.zt_rank_contribute_portraitfull);
        }
      }
    }
    rankView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BaseDialog dialog = new RankDialogFragment();
        // The dialog is shown only when the context is SimpleLiveRoomActivity; with any other
        // context the tap shows nothing.
        if (context instanceof SimpleLiveRoomActivity) {
          dialog.show(((SimpleLiveRoomActivity) context).getSupportFragmentManager(), "rankDialogFragment");
        }
      }
    });

    // 顶部边距加上状态栏高度
    IPlayerBtn.LayoutInfo info = getLayoutInfo();
    // The cast relies on createLayoutInfo having built RelativeLayout params; the edited params
    // are written back with setParams, e.g. a 24dp status bar gives a 32dp top margin.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) info.getParams();
    params.topMargin = ScreenUtils.getStatusBarHeight(context) + DensityUtils.dp2px(8);
    info.setParams(params);

    return rankView;
  }
}
