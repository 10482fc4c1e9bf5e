/*
 * Shows a tappable gift-bag pendant for new users. The constructor inflates the layout, looks up
 * the container and price text, and sets a click handler that sends a click pingback and then
 * routes to whatever target the most recently stored response carries. setData stores that
 * response, then sets the background and the price only when the response says the pendant should
 * show. Any exception while filling the view is printed and swallowed.
 */
package com.iqiyi.mall.rainbow.ui.custumview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.iqiyi.mall.common.util.NumberUtils
import com.iqiyi.mall.common.util.StringUtils
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.fourtry.NewUserGiftBagRsp
import com.iqiyi.mall.rainbow.analytics.PingbackSender
import com.iqiyi.mall.rainbow.util.TargetRouter

/**
 * 新用户礼包
 */
class NewUserGiftBagView : FrameLayout {

    companion object {
        val TAG = BarrageView.javaClass.simpleName
    }

    lateinit var mContainerFl: FrameLayout
    lateinit var mGiftBagPriceTv: TextView

    /**
     * Read when the container is clicked, not when it is bound. A click before setData passes a
     * null target to the router.
     */
    var entity: NewUserGiftBagRsp? = null

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflated without attaching so the root can be added explicitly once its click handler is
        // in place.
        val view = LayoutInflater.from(context).inflate(R.layout.view_new_user_gift_bag, this, false)
        mContainerFl = view.findViewById(R.id.fl_gift_bag_view)
        mGiftBagPriceTv = view.findViewById(R.id.tv_gift_bag_price)

        mContainerFl.setOnClickListener {
            PingbackSender.sendClickEvent(PingbackSender.homePage, "f_win", "win")
            TargetRouter.getInstance().dispatchTargetWithoutCallback(context, entity?.activity?.target)
        }

        addView(view)
    }

    fun setData(rsp: NewUserGiftBagRsp) {
        try {
            this.entity = rsp

            // The entity is stored before this check, so clicks still route with it even when the
            // background and price are left as they were.
            if (rsp.needShowGiftBagPendant().not()) return
            mContainerFl.setBackgroundResource(rsp.getBackgroundResId())

            //礼包价格
            val price = NumberUtils.parseInt(rsp.activity.amount)
            // The amount string is parsed to an integer and passed to coverFenToYuan for display.
            mGiftBagPriceTv.text = StringUtils.coverFenToYuan(price)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
