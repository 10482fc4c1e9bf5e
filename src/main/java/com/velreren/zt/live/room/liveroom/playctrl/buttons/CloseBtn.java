/*
 * Adds a 36dp close icon at the top-right of the player, just below the status bar. A tap reports
 * a "closed" stat and finishes the hosting activity. It is drawn above the player button layer.
 * onScreenChanged shows it only in portrait-full mode, re-applying its margins, and removes it
 * with GONE in every other mode.
 */
package com.velreren.zt.live.room.liveroom.playctrl.buttons;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.ScreenUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.AlwaysVisibleExtLayer;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.util.StatsReporter;

public class CloseBtn extends AlwaysVisibleExtLayer {

  /**
   * Created once and reused across createView calls; the click listener is set again on each call
   * so it finishes the activity passed most recently.
   */
  private TextView closeIcon = null;

  @Override
  protected View createView(final Activity activity) {
    if (closeIcon == null) {
      closeIcon = new TextView(activity);
      closeIcon.setBackgroundResource(R.drawable.zt_ic_close);
    }
    closeIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        StatsReporter.reportRseat("player", "closed");
        activity.finish();
      }
    });
    return closeIcon;
  }

  @Override
  protected FrameLayout.LayoutParams createLayoutParams(ScreenMode screenMode) {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(36),
        DensityUtils.dp2px(36));
    params.gravity = Gravity.RIGHT | Gravity.TOP;
    // Clears the status bar: a 24dp status bar puts the icon 32dp from the top.
    params.topMargin = ScreenUtils.getStatusBarHeight(mActivity) + DensityUtils.dp2px(8);
    params.rightMargin = DensityUtils.dp2px(8);
    return params;
  }

  @Override
  public boolean layAbovePlayerBtnsLayer() {
    return true;
  }

  @Override
  public int getOrder() {
    return super.getOrder();
  }

  @Override
  public void onScreenChanged(ScreenMode screenMode, int w, int h) {
    // Screen changes arriving before createView has built the icon are ignored.
    if (closeIcon == null) {
      return;
    }
    if (screenMode.isPortraitFull()) {
      closeIcon.setVisibility(View.VISIBLE);
      // Edits the params already on the icon and re-reads the status bar height on each change, so
      // the top margin follows it.
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) closeIcon.getLayoutParams();
      layoutParams.topMargin = ScreenUtils.getStatusBarHeight(mActivity) + DensityUtils.dp2px(8);
      layoutParams.rightMargin = DensityUtils.dp2px(8);
      closeIcon.setLayoutParams(layoutParams);
    } else {
      closeIcon.setVisibility(View.GONE);
    }
  }

  @Override
  public void onShow() {
    super.onShow();
  }

  @Override
  public void release() {
    super.release();
  }
}
