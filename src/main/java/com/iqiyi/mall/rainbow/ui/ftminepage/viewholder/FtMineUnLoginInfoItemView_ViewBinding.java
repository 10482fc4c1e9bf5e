/*
 * Assigns the rl_root view from the inflated layout to the unlogged row's mRelativeLayout field as
 * a RelativeLayout, throwing if the view is missing.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

public class FtMineUnLoginInfoItemView_ViewBinding implements Unbinder {
  @UiThread
  public FtMineUnLoginInfoItemView_ViewBinding(FtMineUnLoginInfoItemView target, View source) {
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRelativeLayout'", RelativeLayout.class);
  }

  @CallSuper
  public void unbind() {
  }
}
