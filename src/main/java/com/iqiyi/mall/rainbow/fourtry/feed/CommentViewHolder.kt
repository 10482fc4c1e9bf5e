/*
 * Renders one comment as styled text of the form "nickName: content". The name part opens the
 * author's homepage, and the rest reports a tap to the adapter's listener. bindViewHolder builds a
 * SpannableStringBuilder and attaches click and color spans by character range. It can also insert
 * a role badge after the name, then hands the text to the TextView with a link movement method.
 */
package com.iqiyi.mall.rainbow.fourtry.feed

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData
import com.iqiyi.mall.rainbow.beans.fourtry.FtUserBean
import com.iqiyi.mall.rainbow.ui.userhomepage.views.CenteredImageSpan
import com.iqiyi.mall.rainbow.util.ActivityNavigator

class CommentViewHolder(itemView: View, adapter: CommentAdapter) : BaseViewHolder<CommentAdapter, FeedItemData.Comment>(itemView, adapter) {
    private val contentView = itemView.findViewById<TextView>(R.id.tv_comment)

    override fun bindViewHolder(item: FeedItemData.Comment, position: Int) {
        contentView.also {
            // Example: nickName "Ann" and content "hi" give "Ann: hi", seven characters. The name
            // span covers 0..4 ("Ann:") and the body span covers 4..7 (" hi").
            val userInfoText = item.nickName + ": " + item.content
            val span = SpannableStringBuilder(userInfoText)
            // Both click spans keep the paint's link color and turn off the underline.
            val userClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ActivityNavigator.openUserHomepage(mContext, item.passport)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false
                }
            }
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The listener is looked up on each tap; if it is null, the tap is ignored.
                    adapter.listener?.onItemClick(item, position)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false
                }
            }
            // When nickName is null or empty, no spans or badge are added, so the text shows
            // unstyled and nothing in it is clickable.
            if (!TextUtils.isEmpty(item.nickName)) {
                // The text starts with nickName, so this finds index 0 for any non-empty name.
                val placeNameIndex = item.nickName.let { userInfoText.indexOf(it) }
                span.setSpan(userClickableSpan, placeNameIndex, placeNameIndex + item.nickName.length + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                span.setSpan(clickableSpan, placeNameIndex + item.nickName.length + 1, userInfoText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                span.setSpan(ForegroundColorSpan(mContext.resources.getColor(R.color.c58)), placeNameIndex, placeNameIndex + item.nickName.length + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                span.setSpan(ForegroundColorSpan(mContext.resources.getColor(R.color.c62)), placeNameIndex + item.nickName.length + 1, userInfoText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // A badge is added only when a drawable exists for the comment's role. Its bounds
                // run from 3dp to 17dp horizontally and 14dp down, leaving a 3dp gap before a 14dp
                // square icon.
                FtUserBean.getRoleDrawable28x28(mContext, FtUserBean.getRole(item.role))?.also { drawable ->
                    drawable.setBounds(DeviceUtil.dip2px(3f), 0, DeviceUtil.dip2px(17f), DeviceUtil.dip2px(14f))
                    // Inserting a space just before the colon shifts the colon and content one
                    // place right, and spans already set stretch or move with it. In the "Ann"
                    // example the text becomes "Ann : hi", and the badge span covers the new space
                    // at 3..4.
                    span.insert(placeNameIndex + item.nickName.length, " ")
                    span.setSpan(CenteredImageSpan(drawable), placeNameIndex + item.nickName.length, placeNameIndex + item.nickName.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            // LinkMovementMethod routes touches on the text to the ClickableSpans; without it the
            // spans are drawn but taps do nothing.
            contentView.movementMethod = LinkMovementMethod.getInstance()
            contentView.text = span
        }
    }
}
