/*
 * Renders a system notice row with a relative time, message text and a MsgBottomContentView fed
 * the same bean; it has no avatar, role or click handling.
 */
package com.iqiyi.mall.rainbow.ui.message.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.message.MessageBean
import com.iqiyi.mall.rainbow.util2.TimeFormatter

@RvItem(id = 1705, spanCount = 1)
class MsgNoticeItemView(fragment: BaseUiFragment, parent: ViewGroup) :
        BaseRvItemView(fragment, parent) {

    private var mTime : TextView? = null
    private var mMessage : TextView? = null
    private var mBottomView : MsgBottomContentView? = null



    override fun initView(context: Context, view: View) {
        mTime = view.findViewById(R.id.tv_time)
        mMessage = view.findViewById(R.id.tv_message)
        mBottomView = view.findViewById(R.id.bottom_view)
    }

    override fun attachLayoutId(): Int {
        return R.layout.item_msg_notice_content
    }

    override fun setView() {
        var messageBean = data as MessageBean
        // The time is formatted against the current clock only when it is non-null and non-empty.
        if(!messageBean.time.isNullOrEmpty()){
            mTime?.text = TimeFormatter.formatTimeAgo(messageBean.time!!.toLong(),System.currentTimeMillis())
        }
        mMessage?.text = messageBean.message
        mBottomView?.setData(messageBean)
    }


}
