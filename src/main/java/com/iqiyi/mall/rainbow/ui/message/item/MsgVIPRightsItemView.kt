package com.iqiyi.mall.rainbow.ui.message.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.TimeFormatter
import com.iqiyi.mall.rainbow.beans.message.MessageBean
import com.iqiyi.mall.rainbow.util.TargetRouter

@RvItem(id = 1709, spanCount = 1)
class MsgVIPRightsItemView(fragment: BaseUiFragment, parent: ViewGroup) :
    BaseRvItemView(
        fragment,
        parent
    ) {

    private var mTime:TextView? = null;
    private var mMessage:TextView? = null;
    private  var mUseTv:TextView? = null;
    private var mTitleIcon:ImageView? = null
    private var mTitleTv:TextView? = null


    override fun initView(context: Context, view: View) {
        mTime = view.findViewById(R.id.tv_time)
        mMessage = view.findViewById(R.id.tv_message)
        mUseTv = view.findViewById(R.id.tv_use)
        mTitleIcon = view.findViewById(R.id.iv_title_icon)
        // This id comes from com.iqiyi.payment.R, not this module's R. If the layout has no view
        // with it, findViewById returns null and the title is never set.
        mTitleTv = view.findViewById(com.iqiyi.payment.R.id.tv_title)
    }

    override fun setView() {
        val bean:MessageBean = getData() as MessageBean

        // An empty time keeps the old text; otherwise time must be a numeric millisecond string,
        // or toLong throws.
        if(!bean.time.isNullOrEmpty())
            mTime?.text = TimeFormatter.formatTimeAgo(bean.time?.toLong() ?: 0,System.currentTimeMillis())
        mMessage?.text = bean.text

        // Types other than "1" and "2" leave the button, title and icon as they were.
        when(bean.type){
            "1"-> {
                mUseTv?.text="立即使用"
                mTitleTv?.text = "生日礼遇"
                mTitleIcon?.setBackgroundResource(R.drawable.ft_news_inform_black_birth)}
            "2"-> {
                mUseTv?.text="立即使用"
                mTitleTv?.text = "会员折扣"
                mTitleIcon?.setBackgroundResource(R.drawable.ft_news_inform_black_vip)
            }
        }

        view?.setOnClickListener{
            TargetRouter.getInstance().dispatchTargetWithoutCallback(context, bean.target)
        }


    }

    override fun attachLayoutId(): Int = R.layout.item_msg_notice_vip_rights

}
