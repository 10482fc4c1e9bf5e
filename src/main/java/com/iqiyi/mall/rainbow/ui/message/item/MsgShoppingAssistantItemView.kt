/*
 * Renders a shopping-assistant notice with a relative time, the bean's text, an optional product
 * image and an action label. The bean's type picks the layout: type "1" hides the image and shows
 * one label, while type "2" loads imgUrl through FrescoUtil and shows another label. Each bind
 * puts a new listener on the whole row, which passes the bean's target to TargetRouter.
 */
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
import com.iqiyi.mall.rainbow.beans.message.MessageBean
import com.iqiyi.mall.rainbow.util.TargetRouter
import com.iqiyi.mall.rainbow.util2.TimeFormatter
import com.iqiyi.mall.rainbow.util2.setVisibleOrGone

@RvItem(id = 1708, spanCount = 1)
class MsgShoppingAssistantItemView(fragment: BaseUiFragment, parent: ViewGroup) :
        BaseRvItemView(fragment, parent) {

    private var mTime : TextView? = null
    private var mMessage : TextView? = null
    private var mProductImageSdv : SimpleDraweeView? = null
    private var mUseTv : TextView? = null

    override fun initView(context: Context, view: View) {
        mTime = view.findViewById(R.id.tv_time)
        mMessage = view.findViewById(R.id.tv_message)
        mProductImageSdv = view.findViewById(R.id.sdv_product_image)
        mUseTv = view.findViewById(R.id.tv_use)
    }

    override fun attachLayoutId(): Int {
        return R.layout.item_msg_notice_shopping_assistant
    }

    override fun setView() {
        var messageBean = data as MessageBean
        if(!messageBean.time.isNullOrEmpty()){
            mTime?.text = TimeFormatter.formatTimeAgo(messageBean.time!!.toLong(),System.currentTimeMillis())
        }
        // Reads the bean's text field, not message as the other notice rows do.
        mMessage?.text = messageBean.text
        // Types other than "1" and "2" match no branch, so the image visibility and label keep
        // whatever the previous bind set.
        when(messageBean.type){
            // type:1纯文本, 2 商品推荐
            "1" -> {
                // Gone rather than invisible, so the text-only layout takes no space for the
                // image.
                mProductImageSdv?.setVisibleOrGone(false)
                mUseTv?.text = "立即使用"
            }
            "2" -> {
                mProductImageSdv?.setVisibleOrGone(true)
                FrescoUtil.loadingImage(mProductImageSdv,messageBean.imgUrl)
                mUseTv?.text = "立即看看"
            }
        }
        // The row's root view is the click target, and its listener is replaced on every bind with
        // one holding the current bean.
        view?.setOnClickListener(ItemClickListener(messageBean,this))
    }

    private class ItemClickListener(
                                    private val bean: MessageBean,
                                    private val item : MsgShoppingAssistantItemView
    ) : View.OnClickListener{
        override fun onClick(v: View?) {
            // The target is passed as is, with no null check, unlike the container tap in the like
            // row.
            TargetRouter.getInstance().dispatchTargetWithoutCallback(item.context,bean.target)
        }
    }
}
