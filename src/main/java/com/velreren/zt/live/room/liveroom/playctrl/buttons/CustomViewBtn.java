/*
 * Wraps a caller-supplied FrameLayout as a player button so externally built content sits at the
 * bottom-right of the controls. The screen mode given at construction picks its margins and the
 * first LayoutInfo argument. The button stays visible whatever hide request arrives.
 */
package com.velreren.zt.live.room.liveroom.playctrl.buttons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.playerbtns.AbstractPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;

public class CustomViewBtn extends AbstractPlayerBtn {

  private ScreenMode  screenMode;
  private FrameLayout container;

  public CustomViewBtn(int order, ScreenMode screenMode, FrameLayout container) {
    super(order);
    this.screenMode = screenMode;
    // createView hands back this same instance rather than building a new view.
    this.container = container;
  }

  @Override
  public void setHidden(boolean hidden) {
    // Ignores hidden and always keeps the container visible.
    getView().setVisibility(View.VISIBLE);
  }

  @Override
  public long getBtnId() {
    return 0;
  }

  @Override
  public void onHide() {
    getView().setVisibility(View.VISIBLE);
  }

  @Override
  protected IPlayerBtn.LayoutInfo createLayoutInfo() {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    // Only PORTRAIT_FULL uses 82dp bottom and 30dp right; every other mode gets 69dp and 75dp with
    // a different first LayoutInfo argument.
    if (screenMode == ScreenMode.PORTRAIT_FULL) {
      params.bottomMargin = DensityUtils.dp2px(82);
      params.rightMargin = DensityUtils.dp2px(30);
      return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.CUSTOM, params);
    } else {
      params.bottomMargin = DensityUtils.dp2px(69);
      params.rightMargin = DensityUtils.dp2px(75);
      return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.CUSTOM, params);
    }
  }

  @Override
  protected View createView(@NonNull Context context) {
    return container;
  }

}
