/*
 * Recycler row shown when a tag search finds nothing. setView builds a SpannableString from the
 * publish_tag_search_empty text and styles the tail as a link. The tail gets an
 * EmptyTagSearchSpan, which broadcasts the empty-search event when tapped, and an AbsoluteSizeSpan
 * of 13.5dp converted to pixels.
 */
package com.iqiyi.mall.rainbow.ui.tag.item

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.util.ResourceUtil
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView
import com.iqiyi.mall.common.view.recyclerview.RvItem
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.ViewExtensions

@RvItem(id = 1911, spanCount = 1)
class TagSearchResultNoItemView(
    fragment: BaseUiFragment,
    parent: ViewGroup
) : BaseRvItemView(fragment, parent) {

    private var tv_tag_empty: TextView? = null

    override fun initView(context: Context, view: View) {
        tv_tag_empty = view.findViewById(R.id.tv_tag_empty)
    }

    override fun attachLayoutId(): Int {
        return R.layout.item_tag_search_result_empty
    }

    override fun setView() {
        tv_tag_empty?.run {
            val empty = ResourceUtil.getString(R.string.publish_tag_search_empty)
            // The string needs at least four characters; otherwise the start index length - 4 is
            // negative and setSpan throws IndexOutOfBoundsException.
            val ssb: SpannableString = SpannableString(empty)
            // the last four characters become a clickable, resized link
            ssb.setSpan(
                EmptyTagSearchSpan(
                    ViewExtensions.getColor(
                        getView(), R.color.color_cccccc
                    ), this@TagSearchResultNoItemView
                ), ssb.length - 4, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The single-argument AbsoluteSizeSpan constructor takes its size in pixels, so the
            // 13.5dp size is converted to pixels first.
            val px = Utils.dip2px(this@TagSearchResultNoItemView.getContext(), 13.5F)
            ssb.setSpan(
               AbsoluteSizeSpan(px),
                ssb.length - 4, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            text = ssb
        }
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpans, and
        // EmptyTagSearchSpan.onClick would never run.
        tv_tag_empty?.movementMethod = LinkMovementMethod.getInstance()
    }

}
