package com.iqiyi.mall.rainbow.ui.message.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.TimeFormatter
import com.iqiyi.mall.rainbow.beans.message.MessageBean
import com.iqiyi.mall.rainbow.util.TargetRouter

@RvItem(id = 1707, spanCount = 1)
class MsgShoppingOrderItemView(fragment: BaseUiFragment, parent: ViewGroup) :
    BaseRvItemView(
        fragment,
        parent
    ) {

    private var mTime:TextView? = null;
    private var mMessage:TextView? = null;
    private var mProductImageSdv:SimpleDraweeView? = null;
    private  var mUseTv:TextView? = null;
    private var mOrderStatusTv:TextView?=null


    override fun initView(context: Context, view: View) {
        mTime = view.findViewById(R.id.tv_time)
        mMessage = view.findViewById(R.id.tv_message)
        mProductImageSdv = view.findViewById(R.id.sdv_product_image)
        mUseTv = view.findViewById(R.id.tv_use)
        mOrderStatusTv = view.findViewById(R.id.tv_order_status)
    }

    override fun setView() {
        val bean:MessageBean = getData() as MessageBean
        // A null or empty time leaves mTime untouched, so it keeps its earlier text. Otherwise
        // time must be a numeric millisecond string, or toLong throws.
        if(!bean.time.isNullOrEmpty())
        mTime?.text = TimeFormatter.formatTimeAgo(bean.time?.toLong() ?: 0,System.currentTimeMillis())
        mMessage?.text = bean.text
        FrescoUtil.loadingImage(mProductImageSdv,bean.imgUrl)
        // Only types "1", "2" and "3" set the button and status text; any other type leaves both
        // as they were.
        when(bean.type) {
            "1" -> {mUseTv?.text="去付款"
                mOrderStatusTv?.text = "您的订单待付款"
            }
            "2"->{
                mUseTv?.text="查看快递信息"
                mOrderStatusTv?.text = "您的订单已发货"
            }
            "3"->{
                mUseTv?.text="查看订单进行评价"
                mOrderStatusTv?.text = "您的订单已签收"
            }
        }
        // The whole item opens bean.target, and the listener is replaced on every bind.
        view.setOnClickListener{
            TargetRouter.getInstance().dispatchTargetWithoutCallback(context, bean.target)
        }
    }

    override fun attachLayoutId(): Int = R.layout.item_msg_notice_order

}
