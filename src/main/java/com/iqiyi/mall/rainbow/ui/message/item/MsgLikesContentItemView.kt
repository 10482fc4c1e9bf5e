/*
 * Renders one like-notification row: the liker's avatar, nickname, role badge, relative time,
 * message text, and a MsgBottomContentView given the same bean. setView runs on each bind and
 * makes fresh click listeners that hold that bind's bean. Avatar and nickname taps open the
 * liker's homepage. A tap on the container routes to the bean's target through TargetRouter, but
 * only when a target is present.
 */
package com.iqiyi.mall.rainbow.ui.message.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.view.UiImageView
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.fourtry.FtUserBean
import com.iqiyi.mall.rainbow.beans.message.MessageBean
import com.iqiyi.mall.rainbow.util.ActivityNavigator
import com.iqiyi.mall.rainbow.util.TargetRouter
import com.iqiyi.mall.rainbow.util2.TimeFormatter
import com.iqiyi.mall.rainbow.util2.setVisible

@RvItem(id = 1702, spanCount = 1)
class MsgLikesContentItemView(fragment: BaseUiFragment, parent: ViewGroup) :
        BaseRvItemView(fragment, parent) {

    private var mHeader : UiImageView? = null
    private var mNickname : TextView? = null
    private var mTime : TextView? = null
    private var mMessage : TextView? = null
    /**
     * Receives the whole MessageBean through setData and draws its own part of the row from it.
     */
    private var mBottomView : MsgBottomContentView? = null
    private var mContainer : View? = null
    private var mRole : ImageView? = null

    override fun initView(context: Context, view: View) {
        mHeader = view.findViewById(R.id.iv_header)
        mNickname = view.findViewById(R.id.tv_nickname)
        mTime = view.findViewById(R.id.tv_time)
        mMessage = view.findViewById(R.id.tv_message)
        mBottomView = view.findViewById(R.id.bottom_view)
        mContainer = view.findViewById(R.id.container)
        mRole = view.findViewById(R.id.iv_role)
    }

    override fun attachLayoutId(): Int {
        return R.layout.item_msg_like_content
    }

    override fun setView() {
        var messageBean = data as MessageBean
        mHeader?.setImageURI(messageBean?.avatar)
        mHeader?.setOnClickListener(AvatarClickListener(messageBean,this))
        mNickname?.text = messageBean?.nickname
        mNickname?.setOnClickListener(NicknameClickListener(messageBean,this))
        // The time is parsed only when it is non-null and non-empty; otherwise mTime is not
        // written on this bind.
        if(!messageBean.time.isNullOrEmpty()){
            mTime?.text = TimeFormatter.formatTimeAgo(messageBean.time!!.toLong(),System.currentTimeMillis())
        }
        mMessage?.text = messageBean?.message
        mBottomView?.setData(messageBean)
        mContainer?.setOnClickListener(ContainerClickListener(messageBean,this))
        // Uses the 28x28 badge size, and a null drawable hides the role view.
        val drawable = FtUserBean.getRoleDrawable28x28(context, FtUserBean.getRole(messageBean!!.role))
        if(drawable != null){
            mRole?.setVisible(true)
            mRole?.setImageDrawable(drawable)
        } else {
            mRole?.setVisible(false)
        }
    }


    private class AvatarClickListener(
                                      private var bean: MessageBean,
                                      private val item: MsgLikesContentItemView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            ActivityNavigator.openUserHomepage(item.context, bean.uid)
        }

    }

    private class NicknameClickListener(
                                        private var bean : MessageBean,
                                        private val item : MsgLikesContentItemView
    ) : View.OnClickListener{
        override fun onClick(v: View?) {
            ActivityNavigator.openUserHomepage(item.context,bean.uid)
        }
    }

    /**
     * The target held here is the one from the bind that made this listener, so a rebound row
     * routes to its new message.
     */
    private class ContainerClickListener(
            private var bean: MessageBean,
            private val item: MsgLikesContentItemView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A null target makes the container tap do nothing.
            if (bean.target != null) {
                TargetRouter.getInstance().dispatchTargetWithoutCallback(item.context, bean.target)
            }
        }

    }

}
