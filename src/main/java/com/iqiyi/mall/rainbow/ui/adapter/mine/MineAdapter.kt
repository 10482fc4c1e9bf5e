/*
 * Maps each MineDataItem to one of three row kinds by its type: getAdapterItemViewType passes the
 * type through, getLayoutId and generateViewHolder turn it into a layout and a holder, and
 * operatorViewHolder casts item.data to the shape that kind needs and fills the holder. Every tap
 * ends in open, which routes a Target with the adapter's context. The casts hold only while each
 * item's data matches its type.
 */
package com.iqiyi.mall.rainbow.ui.adapter.mine

import android.content.Context
import android.view.View
import android.widget.TextView
import butterknife.ButterKnife
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.common.view.pull2refresh.recyclerview.XRecyclerBaseAdapter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.Target
import com.iqiyi.mall.rainbow.beans.mine.MineBean
import com.iqiyi.mall.rainbow.beans.mine.MineDataItem
import com.iqiyi.mall.rainbow.util.TargetRouter

/**
 * The old mine tab's list, by MineDataItem.type: the profile header (InfoViewHolder, data the
 * MineBean), the order counts (OrderViewHolder, data its OrderInfo) and, for KOLs, the shop entry
 * (data the MineBean). The entries open the targets the server gives them.
 */
class MineAdapter(val context: Context?, data: List<MineDataItem>) :
    XRecyclerBaseAdapter<MineDataItem, BaseViewHolder<Any?, MineDataItem?>>(data) {

    /**
     * Any type outside the three known ones gets the vh_none layout, a plain holder and no
     * binding.
     */
    override fun getAdapterItemViewType(position: Int): Int = mData[position].type

    override fun getLayoutId(viewType: Int): Int = when (viewType) {
        MineDataItem.TYPE_USERINFO -> R.layout.vh_mine_info
        MineDataItem.TYPE_ORDER -> R.layout.vh_mine_order
        MineDataItem.TYPE_SHOP -> R.layout.vh_mine_shop
        else -> R.layout.vh_none
    }

    override fun generateViewHolder(v: View, viewType: Int, isItem: Boolean): BaseViewHolder<Any?, MineDataItem?> {
        val holder = when (viewType) {
            MineDataItem.TYPE_USERINFO -> InfoViewHolder(v)
            MineDataItem.TYPE_ORDER -> OrderViewHolder(v)
            else -> return BaseViewHolder(v)
        }
        // The shop row and unknown types have already returned with a plain holder, so only the
        // info and order holders get their fields injected here.
        ButterKnife.bind(holder, v)
        return holder
    }

    override fun operatorViewHolder(holder: BaseViewHolder<Any?, MineDataItem?>?, position: Int, isItem: Boolean) {
        val item = mData[position]
        // Chosen by holder class, not by type: the shop row arrives as a plain holder, so the else
        // branch tells it apart by its type and gives it only a whole-row click.
        when (holder) {
            is InfoViewHolder -> bindInfo(holder, item.data as MineBean?)
            is OrderViewHolder -> bindOrders(holder, item.data as MineBean.OrderInfo?)
            else -> if (item.type == MineDataItem.TYPE_SHOP) {
                holder?.itemView?.setOnClickListener { open((item.data as MineBean?)?.myIShop?.target) }
            }
        }
    }

    private fun bindInfo(holder: InfoViewHolder, bean: MineBean?) {
        val info = bean?.myInfo
        FrescoUtil.loadingImage(holder.mAvatarSdv, info?.icon)
        // A missing myInfo gives an empty name, zero follow and fan counts, and a hidden role
        // image.
        holder.mUsernameTv?.text = info?.nickname ?: ""
        val role = info?.returnRoleResId()
        holder.mRoleIv?.visibility = if (role == null) View.GONE else View.VISIBLE
        if (role != null) holder.mRoleIv?.setImageResource(role)
        holder.mFollowNumTv?.text = (info?.following ?: 0).toString()
        holder.mFansNumTv?.text = (info?.followedBy ?: 0).toString()
        // Each target is read at tap time from the bean captured here; a null bean or target makes
        // open drop the tap.
        holder.mContentTv?.setOnClickListener { open(bean?.myContent?.target) }
        holder.mAddressTv?.setOnClickListener { open(bean?.myAddress?.target) }
        holder.mCouponTv?.setOnClickListener { open(bean?.myCoupons?.target) }
        holder.mFavouriteTv?.setOnClickListener { open(bean?.myFavourite?.target) }
    }

    private fun bindOrders(holder: OrderViewHolder, orders: MineBean.OrderInfo?) {
        // Kept on the holder, which is set below as the click listener of all nine order views.
        holder.orders = orders
        showOrderCount(holder.mToBePaiedNumTv, orders?.toBePaid)
        showOrderCount(holder.mToBeDispatchedNumTv, orders?.toBeDispatched)
        showOrderCount(holder.mToBeSignedNumTv, orders?.toBeSigned)
        showOrderCount(holder.mToBeCommentNumTv, orders?.toBeCommented)
        for (v in listOf(holder.mToBePaiedTv, holder.mToBePaiedNumTv, holder.mToBeDispatchedTv, holder.mToBeDispatchedNumTv,
                holder.mToBeSignedTv, holder.mToBeSignedNumTv, holder.mToBeCommentTv, holder.mToBeCommentNumTv, holder.mMoreOrderTv)) {
            v?.setOnClickListener(holder)
        }
    }

    /** A status's count shows only when there are orders in it. */
    private fun showOrderCount(tv: TextView?, order: MineBean.Order?) {
        // A missing status counts as zero: an amount of 0 hides its count, and 3 shows "3".
        val amount = order?.amount ?: 0
        tv?.visibility = if (amount > 0) View.VISIBLE else View.GONE
        tv?.text = amount.toString()
    }

    private fun open(target: Target?) {
        if (context != null && target != null) {
            TargetRouter.getInstance().dispatchTargetWithoutCallback(context, target)
        }
    }
}
