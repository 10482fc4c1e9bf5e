package com.iqiyi.mall.rainbow.ui.message.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.util.OnViewClickListener
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.ViewExtensions
import com.iqiyi.mall.rainbow.beans.message.UiMsgTabInfo
import com.iqiyi.mall.rainbow.util.ActivityNavigator

@RvItem(id = 1700, spanCount = 1)
class MsgTabItemView(fragment: BaseUiFragment, parent: ViewGroup) :
    BaseRvItemView(
        fragment,
        parent
    ) {
    private var cl_like: FrameLayout? = null
    private var cl_fan: FrameLayout? = null
    private var cl_comment: FrameLayout? = null
    private var tv_like_num: TextView? = null
    private var tv_fan_num: TextView? = null
    private var tv_comment_num: TextView? = null

    override fun initView(context: Context, view: View) {
        cl_like = view.findViewById(R.id.cl_like)
        cl_fan = view.findViewById(R.id.cl_fan)
        cl_comment = view.findViewById(R.id.cl_comment)
        tv_like_num = view.findViewById(R.id.tv_like_num)
        tv_fan_num = view.findViewById(R.id.tv_fan_num)
        tv_comment_num = view.findViewById(R.id.tv_comment_num)
    }

    override fun setView() {
        // getData() must hold a UiMsgTabInfo; the cast fails on anything else.
        var info:UiMsgTabInfo? = getData() as UiMsgTabInfo

        if(info != null){
            // A null count is passed to updateUnreadCount as 0.
            tv_like_num?.let { ViewExtensions.updateUnreadCount(it, info!!.like_num?:0) }
            tv_fan_num?.let { ViewExtensions.updateUnreadCount(it, info!!.fan_num?:0) }
            tv_comment_num?.let { ViewExtensions.updateUnreadCount(it, info!!.comment_num?:0) }

            // The badge hides only for an explicit 0. A null count keeps it shown: like_num = null
            // renders the text for 0 and stays VISIBLE, while like_num = 0 is GONE.
            if (info!!.like_num != null && info!!.like_num == 0) {
                tv_like_num?.visibility = View.GONE
            } else {
                tv_like_num?.visibility = View.VISIBLE
            }

            if (info!!.fan_num != null && info!!.fan_num == 0) {
                tv_fan_num?.visibility = View.GONE
            } else {
                tv_fan_num?.visibility = View.VISIBLE
            }

            if (info!!.comment_num != null && info!!.comment_num == 0) {
                tv_comment_num?.visibility = View.GONE
            } else {
                tv_comment_num?.visibility = View.VISIBLE
            }

            // Each tile passes a fixed index to openLikesMessages: like 0, fan 1, comment 2. The
            // listeners are reattached on every bind.
            cl_like?.setOnClickListener(object:OnViewClickListener(){
                override fun onClick() {
                    ActivityNavigator.openLikesMessages(context, 0)
                }
            })
            cl_fan?.setOnClickListener(object:OnViewClickListener(){
                override fun onClick() {
                    ActivityNavigator.openLikesMessages(context, 1)
                }
            })

            cl_comment?.setOnClickListener(object:OnViewClickListener(){
                override fun onClick() {
                    ActivityNavigator.openLikesMessages(context, 2)
                }
            })

        }
    }

    override fun attachLayoutId(): Int {
        return R.layout.item_msg_tab
    }

}
