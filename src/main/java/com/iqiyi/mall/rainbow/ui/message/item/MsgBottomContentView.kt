/*
 * Renders the content block under a message, choosing one of two layouts from the message's
 * numeric type. setData is the entry point: types 1 and 2 show text beside a thumbnail, with a
 * play icon only for 2, while types 3 and 4 hide the cover area and show one formatted line with a
 * colored prefix. Views are looked up once at construction and reused on every bind, so each path
 * resets the visibility and line spacing that the other path changes.
 */
package com.iqiyi.mall.rainbow.ui.message.item

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.view.UiImageView
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.message.MessageBean
import com.iqiyi.mall.rainbow.util.TargetRouter
import com.velreren.zt.live.base.util.DensityUtils

// 消息附属的内容
class MsgBottomContentView : RelativeLayout {

    /**
     * These are compared against MessageBean.type after toInt(), and a null type matches none of
     * them.
     */
    private val TYPE_RICH_TEXT = 1
    private val TYPE_VIDEO = 2
    private val TYPE_COMMENT = 3
    private val TYPE_REPLY = 4

    private var mTextView: TextView? = null
    private var mThumbnailView: UiImageView? = null
    private var mPlayIcon: ImageView? = null
    private var mCoverContainer: View? = null

    /**
     * Inflating here fills the view fields before any setData call.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_msg_bottom_content, this)
        mTextView = view.findViewById(R.id.double_line)
        mThumbnailView = view.findViewById(R.id.iv_thumbnail)
        mPlayIcon = view.findViewById(R.id.iv_play)
        mCoverContainer = view.findViewById(R.id.cover_container)
    }

    /**
     * Adds 2dp of extra line spacing, which setRichTextOrVideoView sets back to 0.
     */
    private fun setCommentView(bean: MessageBean){
        mCoverContainer?.visibility = View.GONE
        mTextView?.setLineSpacing(DensityUtils.dp2px(2f).toFloat(),1f)
        mThumbnailView?.visibility = View.GONE
        mPlayIcon?.visibility = View.GONE
        val nickname = UserInfoGetter.getInstance().nickName
        val content = bean.text
        // Type 3 formats the nickname and text, and type 4 also passes commentMaker. In both cases
        // the span colors the first nickname.length + 1 characters, so the nickname "Amy" colors
        // indexes 0 to 3.
        val builder = if (bean.type?.toInt() == TYPE_COMMENT) { // 评论
            val name = context.getString(R.string.message_type_comment, nickname, content)
            SpannableStringBuilder(name).apply {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.c5)),
                    0, nickname.length + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            val name = context.getString(R.string.message_type_reply, nickname,bean.commentMaker, content)
            SpannableStringBuilder(name).apply {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.c5)),
                    0, nickname.length + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        mTextView?.text = builder
    }

    private fun setRichTextOrVideoView(bean: MessageBean){
        mCoverContainer?.visibility = View.VISIBLE
        mTextView?.text = bean.text
        mTextView?.setLineSpacing(0f,1f)
        mThumbnailView?.setImageURI(bean.thumbnailUrl)
        mThumbnailView?.visibility = View.VISIBLE
        if(bean.type?.toInt() == TYPE_VIDEO){
            mPlayIcon?.visibility = View.VISIBLE
        }else{
            mPlayIcon?.visibility = View.GONE
        }
    }


    fun setData(data: MessageBean) {
        // A null type, or one outside 1 to 4, skips both branches and leaves the views as the
        // previous bind set them.
        when(data.type?.toInt()){
            TYPE_RICH_TEXT, TYPE_VIDEO -> {
                setRichTextOrVideoView(data)
            }
            TYPE_COMMENT , TYPE_REPLY -> {
                setCommentView(data)
            }
        }

        // The listener is replaced on every bind so it captures the current message, and a null
        // target makes a tap do nothing.
        setOnClickListener {
            if (null != data.target) {
                TargetRouter.getInstance().dispatchTargetWithoutCallback(context, data.target)
            }
        }
    }
}
