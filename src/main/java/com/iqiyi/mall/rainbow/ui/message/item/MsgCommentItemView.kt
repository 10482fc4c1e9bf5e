/*
 * Binds one message row in a list: avatar, nickname, relative time, message text, role badge, and
 * a MsgBottomContentView for the attached content. initView looks up the views once, and setView
 * then fills them from the bound item read as a MessageBean. Taps on the avatar or nickname open
 * the sender's homepage by uid. Taps on the container or on the bottom view both dispatch the
 * message's target through TargetRouter.
 */
package com.iqiyi.mall.rainbow.ui.message.item

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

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
import com.iqiyi.mall.rainbow.util2.ViewExtensions

@RvItem(id = 1704,spanCount = 1)
class MsgCommentItemView(fragment: BaseUiFragment, parent: ViewGroup) :
    BaseRvItemView(fragment, parent) {
    private var mHeader: UiImageView? = null
    private var mNickname: TextView? = null
    private var mTime: TextView? = null
    private var mMessage: TextView? = null
    private var mBottomView: MsgBottomContentView? = null
    private var mReply: TextView? = null
    private var mContainer: View? = null
    private var mRole: ImageView? = null

    override fun attachLayoutId() = R.layout.item_msg_comment_content

    override fun initView(context: Context, view: View) {
        mHeader = view.findViewById(R.id.iv_header)
        mNickname = view.findViewById(R.id.tv_nickname)
        mTime = view.findViewById(R.id.tv_time)
        mMessage = view.findViewById(R.id.tv_message)
        mBottomView = view.findViewById(R.id.bottom_view)
        mReply = view.findViewById(R.id.tv_reply)
        mContainer = view.findViewById(R.id.container)
        mRole = view.findViewById(R.id.iv_role)
    }

    override fun setView() {
        // The cast throws ClassCastException if the bound item is not a MessageBean.
        val messageBean = getData() as MessageBean

        // 头像
        mHeader?.setImageURI(messageBean.avatar)
        mHeader?.setOnClickListener { ActivityNavigator.openUserHomepage(context, messageBean.uid) }

        // 昵称
        mNickname?.text = messageBean.nickname
        mNickname?.setOnClickListener {  ActivityNavigator.openUserHomepage(context, messageBean.uid) }

        // 时间
        mTime?.text = TimeFormatter.formatTimeAgo(messageBean.time?.toLong()!!, System.currentTimeMillis())

        // 文字
        if(messageBean.type != null && (messageBean.type?.toInt() ==3 || messageBean.type?.toInt()==4)){
            // Types 3 and 4 are the same comment and reply types that MsgBottomContentView checks.
            // Their message is wrapped in a formatted string, and the span colors indexes 0 to 3
            // whatever the message length.
            val content = messageBean.message
            val text = context.getString(R.string.message_reply_you,content)
            val builder = SpannableStringBuilder(text).apply {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.c4)),
                    0,
                    4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            mMessage?.text = builder
        }else{
            mMessage?.text = messageBean.message
        }


        // 底部显示
        mBottomView?.setData(messageBean)

        // The container has its own listener for the same target, so a tap outside the bottom view
        // routes the same way as a tap on it.
        mContainer?.setOnClickListener {
            if (null != messageBean.target) {
                TargetRouter.getInstance().dispatchTargetWithoutCallback(context,messageBean.target)
            }
        }

        // 回复
        mReply?.setOnClickListener {  }

        // getRole converts the raw role before the drawable lookup. A null drawable means no
        // badge, and both branches set the visibility so a reused row does not keep the previous
        // row's icon.
        val roleValue   = FtUserBean.getRoleDrawable28x28(context, FtUserBean.getRole(messageBean.role))
        // 是否展示角色标签
        if (roleValue != null) {
            mRole?.let { ViewExtensions.setVisible(it, true) }
            mRole?.setImageDrawable(roleValue)
        } else {
            mRole?.let { ViewExtensions.setVisible(it, false) }
        }
    }
}
