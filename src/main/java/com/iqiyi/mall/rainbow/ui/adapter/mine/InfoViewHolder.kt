package com.iqiyi.mall.rainbow.ui.adapter.mine

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.rainbow.beans.mine.MineDataItem

/**
 * Every view field is nullable and stays null until bound, so any code reading them has to
 * null-check first.
 */
class InfoViewHolder protected constructor(): BaseViewHolder<Any?, MineDataItem?>(null) {
    @JvmField
    @BindView
    var mAvatarSdv: SimpleDraweeView? = null

    @JvmField
    @BindView
    var mUsernameTv: TextView? = null

    @JvmField
    @BindView
    var mRoleIv: ImageView? = null

    @JvmField
    @BindView
    var mContentTv: TextView? = null

    @JvmField
    @BindView
    var mAddressTv: TextView? = null

    @JvmField
    @BindView
    var mCouponTv: TextView? = null

    @JvmField
    @BindView
    var mFollowNumTv: TextView? = null

    @JvmField
    @BindView
    var mFansNumTv: TextView? = null

    @JvmField
    @BindView
    var mFavouriteTv: TextView? = null


    @JvmField
    @BindView
    var mMZDALayout: RelativeLayout? = null

    @JvmField
    @BindView
    var mMZDATipsTv: TextView? = null

    // 测试功能
    @JvmField
    @BindView
    var mTestFeatureLl: LinearLayout? = null

    @JvmField
    @BindView
    var mTestFeatureTv: TextView? = null

    @JvmField
    @BindView
    var mDeleteLl: LinearLayout? = null


}
