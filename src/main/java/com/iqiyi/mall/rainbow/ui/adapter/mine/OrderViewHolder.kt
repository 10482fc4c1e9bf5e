/*
 * Holds the order-status row of the "mine" list and handles its taps. Each status (to be paid,
 * dispatched, signed, commented) has a label and a count view, plus a "more orders" link. onClick
 * maps the tapped view's id to the matching entry in orders and hands that entry's target to
 * TargetRouter. Nothing here registers the listener. The code that fills the row must set orders
 * and call setOnClickListener(this) on these views, or taps do nothing.
 */
package com.iqiyi.mall.rainbow.ui.adapter.mine

import android.view.View
import android.widget.TextView

import butterknife.BindView

import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.mine.MineBean
import com.iqiyi.mall.rainbow.beans.mine.MineDataItem
import com.iqiyi.mall.rainbow.util.TargetRouter

class OrderViewHolder(itemView: View) : BaseViewHolder<Any?, MineDataItem?>(itemView), View.OnClickListener {
    @JvmField
    @BindView(R.id.mToBePaiedTv)
    var mToBePaiedTv: TextView? = null

    @JvmField
    @BindView(R.id.mToBePaiedNumTv)
    var mToBePaiedNumTv: TextView? = null

    @JvmField
    @BindView(R.id.mToBeDispatchedTv)
    var mToBeDispatchedTv: TextView? = null

    @JvmField
    @BindView(R.id.mToBeDispatchedNumTv)
    var mToBeDispatchedNumTv: TextView? = null

    @JvmField
    @BindView(R.id.mToBeSignedTv)
    var mToBeSignedTv: TextView? = null

    @JvmField
    @BindView(R.id.mToBeSignedNumTv)
    var mToBeSignedNumTv: TextView? = null

    @JvmField
    @BindView(R.id.mToBeCommentTv)
    var mToBeCommentTv: TextView? = null

    @JvmField
    @BindView(R.id.mToBeCommentNumTv)
    var mToBeCommentNumTv: TextView? = null

    @JvmField
    @BindView(R.id.mMoreOrderTv)
    var mMoreOrderTv: TextView? = null

    /** The orders the counts show; a tap on a status (its label or count) opens that status's orders. */
    var orders: MineBean.OrderInfo? = null

    /**
     * A label and its count share one branch, so tapping either opens the same target.
     */
    override fun onClick(v: View) {
        val target = when (v.id) {
            R.id.mToBePaiedTv, R.id.mToBePaiedNumTv -> orders?.toBePaid?.target
            R.id.mToBeDispatchedTv, R.id.mToBeDispatchedNumTv -> orders?.toBeDispatched?.target
            R.id.mToBeSignedTv, R.id.mToBeSignedNumTv -> orders?.toBeSigned?.target
            R.id.mToBeCommentTv, R.id.mToBeCommentNumTv -> orders?.toBeCommented?.target
            R.id.mMoreOrderTv -> orders?.more?.target
            else -> null
        }
        // If orders is still null, the status entry has no target, or the id is not listed, the
        // tap is silently ignored.
        if (target != null) {
            TargetRouter.getInstance().dispatchTargetWithoutCallback(v.context, target)
        }
    }
}
