/*
 * Binds the views of an info item layout to InfoViewHolder fields. The constructor looks up each
 * view by id in source and assigns it to the matching field. unbind does nothing, so the fields
 * keep their views.
 */
package com.iqiyi.mall.rainbow.ui.adapter.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.rainbow.R;

public final class InfoViewHolder_ViewBinding implements Unbinder {
  /**
   * Utils.findRequiredViewAsType throws if an id is missing from source or the view is not the
   * given class. The quoted field name is used in that error message.
   */
  @UiThread
  public InfoViewHolder_ViewBinding(InfoViewHolder target, View source) {
    // This id comes from the imported com.iqiyi.rainbow.R. The other ids use
    // com.iqiyi.mall.rainbow.R.
    target.mAvatarSdv = Utils.findRequiredViewAsType(source, R.id.mAvatarSdv, "field 'mAvatarSdv'", SimpleDraweeView.class);
    target.mFollowNumTv = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.mFollowNumTv, "field 'mFollowNumTv'", TextView.class);
    target.mFansNumTv = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.mFansNumTv, "field 'mFansNumTv'", TextView.class);
    target.mUsernameTv = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.mUsernameTv, "field 'mUsernameTv'", TextView.class);
    target.mCouponTv = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.mCouponTv, "field 'mCouponTv'", TextView.class);
    target.mAddressTv = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.mAddressTv, "field 'mAddressTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.mContentTv, "field 'mContentTv'", TextView.class);
    target.mFavouriteTv = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.mFavouriteTv, "field 'mFavouriteTv'", TextView.class);
    target.mRoleIv = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.mRoleIv, "field 'mRoleIv'", ImageView.class);
    target.mTestFeatureLl = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.mTestFeatureLl, "field 'mTestFeatureLl'", LinearLayout.class);
    target.mTestFeatureTv = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.mTestFeatureTv, "field 'mTestFeatureTv'", TextView.class);
    target.mDeleteLl = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.mDeleteLl, "field 'mDeleteLl'", LinearLayout.class);
    // The field names differ from their ids here: mMZDATipsTv binds R.id.mMZDATips, and
    // mMZDALayout binds R.id.rl_mzda.
    target.mMZDATipsTv = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.mMZDATips, "field 'mMZDATipsTv'", TextView.class);
    target.mMZDALayout = Utils.findRequiredViewAsType(source, com.iqiyi.mall.rainbow.R.id.rl_mzda, "field 'mMZDALayout'", RelativeLayout.class);
  }

  /**
   * The bound fields are not cleared here.
   */
  @Override
  @UiThread
  public void unbind() {
  }
}
