/*
 * Provides a warning mask for the player whose background depends on screen mode and which hands
 * control back to a normal mask after a countdown. bind stores the controller and data, paints the
 * background and starts the timer. release cancels any pending switch. getView inflates the root
 * view lazily, and background changes made before that are skipped.
 */
package com.velreren.zt.live.room.liveroom.playctrl.mask;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.MaskLayer;
import com.velreren.zt.live.player.masklayer.model.NormalMask;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.room.R;

/**
 * Blocking mask that replaces itself with a NormalMask 30 seconds after each show. Its type is a
 * fixed 512 and its margin is always 0.
 */
public class WarningMaskLayer implements MaskLayer<WarningMask> {

  private Activity           activity;
  private ViewGroup          rootView;
  private WarningMask       data;
  private AbsControllerView controller;
  /**
   * Bound to the looper of the thread that constructs the layer, which is where hideTask later
   * runs.
   */
  private Handler            handler;

  public WarningMaskLayer(Activity activity) {
    this.activity = activity;
    handler = new Handler();
  }

  @Override
  public View getView() {
    if (rootView == null) {
      // Inflating with a null parent drops the root element's layout_ attributes, so its size
      // comes from the container it is later added to.
      rootView = (ViewGroup) LayoutInflater.from(activity)
          .inflate(R.layout.zt_mask_warning, null);
    }
    return rootView;
  }

  @Override
  public void onScreenChanged(ScreenMode screenMode, int width, int height) {
    applyBackground(screenMode);
  }

  @Override
  public int getType() {
    return 512;
  }

  @Override
  public int getLayoutMargin(ScreenMode screenMode, WarningMask data) {
    return 0;
  }

  @Override
  public boolean isShownAlways() {
    return true;
  }

  @Override
  public void handleCutout(int cutoutValue) {

  }

  @Override
  public void release() {
    // Cancels only the pending switch; the controller and data references stay set.
    handler.removeCallbacks(hideTask);
  }

  @Override
  public WarningMask getMask() {
    return data;
  }

  @Override
  public void bind(AbsControllerView controller, WarningMask data) {
    this.controller = controller;
    this.data = data;
    applyBackground(controller.getScreenMode());
    // Removing the old task first restarts the 30000 ms countdown when bind repeats, so only one
    // hide is ever queued.
    handler.removeCallbacks(hideTask);
    handler.postDelayed(hideTask, 30 * 1000L);
  }

  private void applyBackground(ScreenMode screenMode) {
    if (rootView == null) {
      return;
    }
    // Portrait full uses a drawable background, and every other mode uses a solid colour parsed
    // from an ARGB string.
    if (screenMode.isPortraitFull()) {
      rootView.setBackgroundResource(R.drawable.player_gaosi_bg_portrait);
    } else {
      rootView.setBackgroundColor(Color.parseColor("#E6171717"));
    }
  }


  // 延时后切换回普通遮罩
  private Runnable hideTask = new Runnable() {
    @Override
    public void run() {
      // Does nothing if bind never ran; otherwise it asks the controller to show a fresh
      // NormalMask in place of this warning.
      if (controller != null) {
        controller.showMask(new NormalMask());
      }
    }
  };
}
