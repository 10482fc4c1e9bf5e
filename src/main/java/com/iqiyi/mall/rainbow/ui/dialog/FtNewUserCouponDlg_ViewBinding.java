/*
 * Connects the dialog's view fields to the views with matching ids and later clears them. Each
 * constructor looks every id up in a root view, by default the dialog window's decor view, checks
 * its type and assigns it to the matching field of the target. A missing or mistyped view makes
 * the lookup fail. unbind nulls every one of those fields and drops the target.
 */
package com.iqiyi.mall.rainbow.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.payment.R;

public class FtNewUserCouponDlg_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null afterwards, which marks the bindings as cleared.
   */
  private FtNewUserCouponDlg target;

  @UiThread
  public FtNewUserCouponDlg_ViewBinding(FtNewUserCouponDlg target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FtNewUserCouponDlg_ViewBinding(FtNewUserCouponDlg target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_subtitle = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.tv_subtitle, "field 'tv_subtitle'", TextView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.iv_close = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.iv_close, "field 'iv_close'", ImageView.class);
    target.iv_newuser_gift = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.iv_newuser_gift, "field 'iv_newuser_gift'", ImageView.class);
    target.rl_coupon_root = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.rl_coupon_root, "field 'rl_coupon_root'", RelativeLayout.class);
    target.rl_coupon = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.rl_coupon, "field 'rl_coupon'", RelativeLayout.class);
    target.ll_tilte = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.ll_tilte, "field 'll_tilte'",LinearLayout.class);
    target.ll_amount = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.ll_amount, "field 'll_amount'",LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FtNewUserCouponDlg target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views, so the dialog must not touch them after unbinding.
    target.tv_title = null;
    target.tv_subtitle = null;
    target.tv_amount = null;
    target.iv_close = null;
    target.iv_newuser_gift = null;
    target.rl_coupon_root = null;
    target.rl_coupon = null;
    target.ll_tilte = null;
    target.ll_amount = null;
  }
}
