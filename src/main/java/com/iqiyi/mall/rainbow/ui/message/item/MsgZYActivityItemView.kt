package com.iqiyi.mall.rainbow.ui.message.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.common.util.OnViewClickListener
import com.iqiyi.mall.common.view.UiImageView
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.TimeFormatter
import com.iqiyi.mall.rainbow.beans.message.MessageBean
import com.iqiyi.mall.rainbow.util.TargetRouter

@RvItem(id = 1706, spanCount = 1)
class MsgZYActivityItemView(fragment: BaseUiFragment, parent: ViewGroup) :
    BaseRvItemView(
        fragment,
        parent
    ) {
    private var ivIcon: UiImageView? = null
    private var tvContent: TextView? = null
    private var tvTime: TextView? = null
    private var tvActivtiyImg: UiImageView? = null
    private var tvDetail: TextView? = null


    override fun initView(context: Context, view: View) {
        ivIcon = view.findViewById(R.id.iv_icon)
        tvContent = view.findViewById(R.id.tv_content)
        tvTime = view.findViewById(R.id.tv_time)
        tvDetail = view.findViewById(R.id.tv_look_detail)
        tvActivtiyImg = view.findViewById(R.id.iv_activity_logo)
    }

    override fun setView() {
        val bean = getData() as MessageBean
        // The icon is the same for every message shown by this item.
        ivIcon?.setImageResource(R.mipmap.rbw_news_gfxx3x)
        tvContent?.text = bean.content
        // An empty time leaves tvTime's text and visibility unchanged. "0" is still formatted but
        // then hidden. A non-numeric value makes toLong throw.
        if(bean.time.length>0) {
            tvTime?.text = TimeFormatter.formatTimeAgo(bean.time.toLong(),System.currentTimeMillis())

            if(bean.time.toLong() == 0L){
                tvTime?.visibility = View.GONE
            }
            else{
                tvTime?.visibility = View.VISIBLE
            }
        }

        var iv_width = DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(90f) //图片的上下左右边距
        var iv_height = 0
        var width = 285f
        var height = 100f
        // A zero width, or a height that truncates to 0, skips the resize and keeps the layout's
        // own size.
        if(iv_width!=0 ) {
            // Height keeps the 285:100 ratio: a width of 990 px gives 990 / 2.85 = 347.37,
            // truncated to 347 px.
            iv_height = (iv_width.toFloat() / (width / height)).toInt()
            if(iv_height != 0){
                tvActivtiyImg?.layoutParams?.width = iv_width
                tvActivtiyImg?.layoutParams?.height = iv_height
                tvActivtiyImg?.requestLayout()
            }
        }
        // the message type decides whether the detail link and the activity image are shown
        when(bean.type?.toInt()?:0){
            // type is parsed as Int. Null gives 0 and non-numeric text throws. Values outside 1 to
            // 4 leave both views as they were.
            1->{
                tvDetail?.visibility = View.GONE
                tvActivtiyImg?.visibility = View.GONE
            }
            2->{
                tvDetail?.visibility = View.VISIBLE
                tvActivtiyImg?.visibility = View.GONE
            }
            3->{
                tvDetail?.visibility = View.GONE
                tvActivtiyImg?.visibility = View.VISIBLE
                FrescoUtil.loadingImage(tvActivtiyImg,bean.imgUrl)
            }
            4->{
                tvDetail?.visibility = View.VISIBLE
                tvActivtiyImg?.visibility = View.VISIBLE
                FrescoUtil.loadingImage(tvActivtiyImg,bean.imgUrl)
            }
        }
        // The detail link and the image both open bean.target, and a null target makes the tap do
        // nothing. The listeners are set even while the views are hidden.
        tvDetail?.setOnClickListener(object: OnViewClickListener(){
            override fun onClick() {
                if(bean.target != null){
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(
                        context,
                        bean.target
                    )
                }
            }
        })
        tvActivtiyImg?.setOnClickListener(object: OnViewClickListener(){
            override fun onClick() {
                if(bean.target != null){
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(
                        context,
                        bean.target
                    )
                }
            }
        })

    }

    override fun attachLayoutId(): Int = R.layout.item_msg_zyactivity
}
