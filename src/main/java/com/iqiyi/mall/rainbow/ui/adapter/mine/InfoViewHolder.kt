/*
 * Holds the view references for the profile header row of the "mine" list, typed to MineDataItem
 * data. Each field starts null and is filled by a ButterKnife bind on the item view. This class
 * does not call that bind itself. @JvmField exposes the fields as plain public Java fields, which
 * ButterKnife's generated binder assigns directly. The class has no logic: whatever fills the row
 * reads these fields and sets text, images and click handlers on them.
 */
package com.iqiyi.mall.rainbow.ui.adapter.mine

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.mine.MineDataItem

class InfoViewHolder(itemView: View) : BaseViewHolder<Any?, MineDataItem?>(itemView) {
    @JvmField
    @BindView(R.id.mAvatarSdv)
    var mAvatarSdv: SimpleDraweeView? = null

    @JvmField
    @BindView(R.id.mUsernameTv)
    var mUsernameTv: TextView? = null

    @JvmField
    @BindView(R.id.mRoleIv)
    var mRoleIv: ImageView? = null

    @JvmField
    @BindView(R.id.mContentTv)
    var mContentTv: TextView? = null

    @JvmField
    @BindView(R.id.mAddressTv)
    var mAddressTv: TextView? = null

    @JvmField
    @BindView(R.id.mCouponTv)
    var mCouponTv: TextView? = null

    @JvmField
    @BindView(R.id.mFollowNumTv)
    var mFollowNumTv: TextView? = null

    @JvmField
    @BindView(R.id.mFansNumTv)
    var mFansNumTv: TextView? = null

    @JvmField
    @BindView(R.id.mFavouriteTv)
    var mFavouriteTv: TextView? = null


    /**
     * The field name differs from its view id (rl_mzda), so search by the id when editing the
     * layout.
     */
    @JvmField
    @BindView(R.id.rl_mzda)
    var mMZDALayout: RelativeLayout? = null

    /**
     * Bound to the mMZDATips id although the field carries a Tv suffix.
     */
    @JvmField
    @BindView(R.id.mMZDATips)
    var mMZDATipsTv: TextView? = null

    // 测试功能
    @JvmField
    @BindView(R.id.mTestFeatureLl)
    var mTestFeatureLl: LinearLayout? = null

    @JvmField
    @BindView(R.id.mTestFeatureTv)
    var mTestFeatureTv: TextView? = null

    @JvmField
    @BindView(R.id.mDeleteLl)
    var mDeleteLl: LinearLayout? = null


}
