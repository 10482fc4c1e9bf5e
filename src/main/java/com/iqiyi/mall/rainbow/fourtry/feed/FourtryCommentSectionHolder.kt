/*
 * Adapts the feed item holder into a standalone comment section that reports to a fragment.
 * Binding passes a null list and "0" to the comment view's setComments. Share taps are dispatched
 * through TargetRouter and logged. Sending a comment becomes a message to the fragment given in
 * setFragment, and a position update finishes the hosting activity.
 */
package com.iqiyi.mall.rainbow.fourtry.feed

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.rainbow.analytics.PingbackSender
import com.iqiyi.mall.rainbow.beans.Target
import com.iqiyi.mall.rainbow.beans.article.CommentBean
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData
import com.iqiyi.mall.rainbow.beans.fourtry.FourtryHomePageData
import com.iqiyi.mall.rainbow.util.TargetRouter

class FourtryCommentSectionHolder(itemView: View) : FourtryFeedViewHolder(itemView, null) {
    /**
     * Stays null until setFragment is called; until then sendComment still runs super but posts no
     * message.
     */
    private var fragment : BaseUiFragment? = null

    fun setFragment(fragment: BaseUiFragment) {
        this.fragment = fragment
    }

    override fun bindViewHolder(item: FourtryHomePageData, i: Int) {
        super.bindViewHolder(item, i)
        getCommentView().setComments(null,"0")
    }

    override fun shareContent(target: Target?) {
        super.shareContent(target)
        TargetRouter.getInstance().dispatchTargetWithoutCallback(mContext, target)
        PingbackSender.sendSimpleEvent(
                PingbackSender.discoverRelatedPage,
                "fourtry_faxian_xiangguan_sharelist")
    }

    override fun sendComment(contentId: String, authorId: String, quote: FeedItemData.Comment?, fromHome: Boolean?) {
        super.sendComment(contentId, authorId, quote, fromHome)
        // A missing quote, or one with empty content, posts the message with no payload. Otherwise
        // the quoted text is copied into a new CommentBean that is sent with the other message.
        if (quote == null || TextUtils.isEmpty(quote.content)) {
            fragment?.obtainMessage(1345)
        } else {
            val temp = CommentBean()
            temp.content = quote.content
            fragment?.obtainMessage(1342, temp)
        }
    }

    /**
     * Assumes mContext is an Activity, since the cast throws otherwise. The activity is finished
     * after super runs.
     */
    override fun updateAdapterPosition(position: Int?) {
        super.updateAdapterPosition(position)
        (mContext as Activity).finish()
    }
}
