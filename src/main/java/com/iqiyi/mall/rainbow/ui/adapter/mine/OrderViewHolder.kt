package com.iqiyi.mall.rainbow.ui.adapter.mine

import android.view.View
import android.widget.TextView

import butterknife.BindView

import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.rainbow.beans.mine.MineDataItem

/**
 * Each order status pairs a label view with a count view, e.g. mToBePaiedTv with mToBePaiedNumTv.
 * Implementing View.OnClickListener lets the holder itself be the click target.
 */
class OrderViewHolder protected constructor(): BaseViewHolder<Any?, MineDataItem?>(null), View.OnClickListener {
    @JvmField
    @BindView
    var mToBePaiedTv: TextView? = null

    @JvmField
    @BindView
    var mToBePaiedNumTv: TextView? = null

    @JvmField
    @BindView
    var mToBeDispatchedTv: TextView? = null

    @JvmField
    @BindView
    var mToBeDispatchedNumTv: TextView? = null

    @JvmField
    @BindView
    var mToBeSignedTv: TextView? = null

    @JvmField
    @BindView
    var mToBeSignedNumTv: TextView? = null

    @JvmField
    @BindView
    var mToBeCommentTv: TextView? = null

    @JvmField
    @BindView
    var mToBeCommentNumTv: TextView? = null

    @JvmField
    @BindView
    var mMoreOrderTv: TextView? = null
}
