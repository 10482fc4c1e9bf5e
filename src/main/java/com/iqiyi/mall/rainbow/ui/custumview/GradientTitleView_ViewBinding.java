/*
 * Connects a GradientTitleView to its child views and later releases them, in the form ButterKnife
 * generates for an Unbinder. The constructor looks up each view in source by id and assigns it to
 * the matching field of target. unbind clears those fields and forgets the target, and it may run
 * only once.
 */
package com.iqiyi.mall.rainbow.ui.custumview;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.rainbow.R;

public final class GradientTitleView_ViewBinding implements Unbinder {
  private GradientTitleView target;

  /**
   * Uses the title view itself as the root to search for its children.
   */
  @UiThread
  public GradientTitleView_ViewBinding(GradientTitleView target) {
    this(target, target);
  }

  @UiThread
  public GradientTitleView_ViewBinding(GradientTitleView target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws when the id is missing or the view has another type, and
    // the quoted field name appears in that error message.
    target.mBackBtnIv = Utils.findRequiredViewAsType(source, R.id.iv_back_btn, "field 'mBackBtnIv'", ImageView.class);
    target.mBackBtnLayout = Utils.findRequiredViewAsType(source, R.id.ll_back_btn, "field 'mBackBtnLayout'", LinearLayout.class);
    target.mBackTextTv = Utils.findRequiredViewAsType(source, R.id.tv_back_text, "field 'mBackTextTv'", TextView.class);
    target.mRightBtnLav = Utils.findRequiredViewAsType(source, R.id.lav_right_btn, "field 'mRightBtnLav'", LottieAnimationView.class);
    target.mSearchLav = Utils.findRequiredViewAsType(source, R.id.lav_search, "field 'mSearchLav'", EditText.class);
    target.mSearchFl = Utils.findRequiredViewAsType(source, R.id.fl_search, "field 'mSearchFl'", FrameLayout.class);
    target.mRightBtn2Lav = Utils.findRequiredViewAsType(source, R.id.lav_right_btn2, "field 'mRightBtn2Lav'", LottieAnimationView.class);
    // This id comes from the com.iqiyi.payment R class, not from the app's own R class.
    target.mTitleTv = Utils.findRequiredViewAsType(source, com.iqiyi.payment.R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mTitleLl = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mTitleLl'", LinearLayout.class);
    target.mTitleIconSdv = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mTitleIconSdv'", SimpleDraweeView.class);
    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'titleBarView'", RelativeLayout.class);
    target.bottomBorderView = Utils.findRequiredView(source, R.id.view_bottom_border, "field 'bottomBorderView'");
  }

  @Override
  public void unbind() {
    GradientTitleView target = this.target;
    // Because target is cleared below, a second call finds null here and throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtnIv = null;
    target.mBackBtnLayout = null;
    target.mBackTextTv = null;
    target.mRightBtnLav = null;
    target.mSearchLav = null;
    target.mSearchFl = null;
    target.mRightBtn2Lav = null;
    target.mTitleTv = null;
    target.mTitleLl = null;
    target.mTitleIconSdv = null;
    target.titleBarView = null;
    target.bottomBorderView = null;
  }
}
